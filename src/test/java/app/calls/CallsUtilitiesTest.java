/*
 * Round-trip and state tests for utility classes in app.calls, run under Robolectric. The ciphers
 * must undo their own output, an ActionList must survive JSON, the network debug adapter must fill
 * its rows, MigratingPreferences must keep and repair values, and GuideList must drop a viewed
 * guide. All inputs are fixed or seeded, so results repeat between runs.
 */
package app.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class CallsUtilitiesTest {

    @Test
    public void aesAndBlockRoundsDecryptWhatTheyEncrypt() {
        byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);
        // Both ciphers get the same salt and IV and differ only in mode, so decrypting must return
        // the exact text.
        byte[] iv = new byte[16];
        byte[] sealed = AesCipher.create("pw", salt, iv, Cipher.ENCRYPT_MODE).doFinal("hello world".getBytes(StandardCharsets.UTF_8));
        byte[] opened = AesCipher.create("pw", salt, iv, Cipher.DECRYPT_MODE).doFinal(sealed);
        assertEquals("hello world", new String(opened, StandardCharsets.UTF_8));

        // Seed 1 makes the 18 round keys and the four 256-entry tables the same on every run.
        Random random = new Random(1);
        int[] keys = new int[18];
        int[][] boxes = new int[4][256];
        for (int i = 0; i < keys.length; i++) keys[i] = random.nextInt();
        for (int[] box : boxes) for (int i = 0; i < 256; i++) box[i] = random.nextInt();
        int[] out = new int[2];
        // Encrypting with true and then decrypting with false over 16 rounds must restore the
        // pair. out[0] and out[1] are read as arguments before the second call overwrites them.
        BlockRounds.crypt(0x12345678, 0x9abcdef0, true, 16, keys, boxes, out);
        BlockRounds.crypt(out[0], out[1], false, 16, keys, boxes, out);
        assertArrayEquals(new int[]{0x12345678, 0x9abcdef0}, out);
    }

    @Test
    public void actionListSurvivesItsJson() throws Exception {
        // Type 7 names the "alternatives" list; its JSON goes to a string and back before parsing,
        // as stored data would.
        JSONObject json = ActionList.toJson(ActionList.ofType(ActionList.typeName(7)));
        ActionList parsed = ActionList.fromJson(new JSONObject(json.toString()));
        assertEquals("alternatives", parsed.getName());
        // The parsed list must keep all three actions in order, with the third named "abentry".
        assertEquals(3, parsed.getActions().size());
        assertEquals("abentry", parsed.getActions().get(2).getName());
    }

    @Test
    public void debugNetworkRowsShowEachCallback() {
        Context context = RuntimeEnvironment.getApplication();
        NetworkCallbackList list = new NetworkCallbackList();
        // One callback row with time 5; the test expects the info line to be hidden and each other
        // line to be prefixed with its label.
        list.add(new NetworkModel("1", "onAvailable", null, "wifi", 5L));
        DebugNetworkAdapter adapter = new DebugNetworkAdapter(context, list);
        // Holder creation and binding are called directly, with no RecyclerView attached.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        DebugNetworkAdapter.DebugNetworkViewHolder row = (DebugNetworkAdapter.DebugNetworkViewHolder) holder;
        assertEquals("Callback: onAvailable", row.getCallbackText().getText().toString());
        assertEquals(View.GONE, row.getInfoText().getVisibility());
        assertEquals("Additional info: wifi", row.getAdditionalText().getText().toString());
        assertEquals("Time: 5", ((TextView) row.getTimestampText()).getText().toString());
    }

    @Test
    public void securePreferencesKeepValuesAndResetAMistypedKey() {
        Context context = RuntimeEnvironment.getApplication();
        MigratingPreferences prefs = new MigratingPreferences(context);
        prefs.edit().putInt("count", 5).putString("name", "x").commit();
        // A new instance on the same context must read what the first one committed.
        MigratingPreferences reopened = new MigratingPreferences(context);
        assertEquals(5, reopened.getInt("count", 0));
        assertEquals("x", reopened.getString("name", null));
        // Reading the int key as a long returns the default 7 and stores it, so the next read,
        // with default 9, still gives 7.
        assertEquals(7L, reopened.getLong("count", 7L));
        assertEquals(7L, reopened.getLong("count", 9L));
        // The repair replaces the value in place, so there are still only two keys.
        assertEquals(2, reopened.getAll().size());
    }

    @Test
    public void aViewedGuideIsDroppedFromTheStoredList() {
        Context context = RuntimeEnvironment.getApplication();
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        // Constructing GuideList seeds the guide status in ClientConfig, with entries split by ";"
        // and fields split by ":".
        new GuideList(context);
        String seeded = config.getGuideStatus();
        assertEquals("guide_carousel_callback:carousel:Call back", seeded.split(";")[0]);
        assertEquals("guide_card_calllog:card:See your calls with this number", seeded.split(";")[1]);

        // Marking a guide viewed removes exactly the call-log card entry.
        new GuideList(context).onGuideViewed(context, 480);
        String after = config.getGuideStatus();
        assertFalse(after.contains("guide_card_calllog"));
        assertEquals(seeded.split(";").length - 1, after.split(";").length);
    }
}
