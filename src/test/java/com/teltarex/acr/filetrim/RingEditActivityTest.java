/*
 * Drives the trim flow end to end under Robolectric. A recording's row menu makes MainActivity
 * start RingEditActivity with an ACTION_EDIT intent. The test then moves the editor's markers with
 * key presses, saves, and checks the new file's size and name before handing the result back to
 * the list. setUp points the recording folder at the cache, grants every requested permission and
 * runs the list's AsyncTask loads inline, so each check only needs the main looper idled. A second
 * test gives the editor a file with no AMR header and expects a failure toast, no new file and no
 * result.
 */
package com.teltarex.acr.filetrim;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.MainActivity;
import com.teltarex.acr.receiver.OutgoingReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.lorvilor.format.IntentKeys;
import app.model.Recording;
import app.settings.AppState;
import app.settings.RecordingListFragment;
import app.settings.options.CallFilter;

@RunWith(RobolectricTestRunner.class)
public class RingEditActivityTest {
    /**
     * Every size asserted below is the 6-byte "#!AMR\n" header plus whole frames of this length,
     * so 250 frames are 8006 bytes and 5000 ms of audio.
     */
    private static final int FRAME = 32; // AMR-NB 12.2 kbit/s frame with its header byte: 20 ms
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The recorded file, the trimmed copy and listRecordings all resolve through this
        // preference, so they share one folder under the cache.
        Prefs.saveString(app, "PREF_RECORDING_PATH", new File(app.getCacheDir(), "rec").getPath());
        // Grants everything the manifest requests, so no screen in the flow stops at a permission
        // check.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the list's loads run at once, their results still come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The executor override is static, so without this reset it would carry into later tests
        // in the same sandbox.
        ShadowPausedAsyncTask.reset();
    }

    /** A raw AMR file as the recorder writes it with format 3. */
    private static File amr(File file, int frames) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
            byte[] frame = new byte[FRAME];
            frame[0] = 0x3C; // frame type 7, quality bit set
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        return file;
    }

    /**
     * Dispatches straight to the marker view, so no focus is needed. Each down/up pair counts as
     * one press, which the test below reads as one 100 ms step.
     */
    private static void press(View marker, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            marker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /**
     * Idles the main looper first so queued load results reach the adapter. It then reads the
     * adapter's items rather than rendered rows, so the count does not depend on layout.
     */
    private static List<Recording> shown(RecordingListFragment list) {
        shadowOf(getMainLooper()).idle();
        ListView rows = list.getView().findViewById(R.id.play_file_list);
        return ((app.adapters.CallRecordAdapter) rows.getAdapter()).getItems();
    }

    @Test
    public void rowTrimSavesTheSelectionAsANewTrimmedRecordingThatTheListShows() throws Exception {
        // Format 3 gives a name without the TP7 flag. 250 frames are 5 s of audio.
        File original = amr(AppUtils.getRecordingFile(app, "5550101", OutgoingReceiver.OUTGOING_TYPE, 3), 250);
        // setup() runs create through resume, so the list fragment starts its load here.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecordingListFragment list = (RecordingListFragment) ((AppState) main.getSupportFragmentManager()
                .findFragmentByTag("RecordingFragment")).getCurrentFragment();
        assertEquals(original, shown(list).get(0).file);

        // the row's menu, "trim"
        ListView rows = list.getView().findViewById(R.id.play_file_list);
        // Builds the row straight from the adapter because the ListView is never laid out. The
        // idle lets work posted during binding finish before the menu icon is clicked.
        View row = rows.getAdapter().getView(0, null, rows);
        shadowOf(getMainLooper()).idle();
        row.findViewById(R.id.iv_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the trim item, since the shadow popup is not
        // clicked through.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_trim));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, request.intent.getAction());
        // The intent must resolve through the manifest, or a real device could not start the
        // editor.
        assertNotNull(app.getPackageManager().resolveActivity(request.intent, 0));
        // Pauses the list so the resume further down is what triggers its reload.
        home.pause();

        // 5 s of audio: start marker 10 steps right (1.0 s), end marker 5 steps left (4.5 s)
        RingEditActivity editor = Robolectric.buildActivity(RingEditActivity.class, request.intent).setup().get();
        // The end marker starts at the full length: 250 frames × 20 ms = 5000 ms.
        assertEquals(5000, editor.getEndMs());
        press(editor.findViewById(R.id.startmarker), KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        press(editor.findViewById(R.id.endmarker), KeyEvent.KEYCODE_DPAD_LEFT, 5);
        assertEquals(1000, editor.getStartMs());
        assertEquals(4500, editor.getEndMs());
        // Saving cuts from 1000 ms to 4500 ms into a new file and finishes the editor with that
        // file's path.
        editor.findViewById(R.id.trim_save).performClick();

        ShadowActivity result = shadowOf(editor);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        File trimmed = new File(result.getResultIntent().getStringExtra(IntentKeys.FILE_NAME_KEY));
        assertEquals(original.getParentFile(), trimmed.getParentFile());
        // 4500 − 1000 = 3500 ms is 175 frames of 20 ms, so the copy is 6 + 175 × 32 = 5606 bytes,
        // header included.
        assertEquals(6 + 175 * FRAME, trimmed.length());
        String name = trimmed.getName();
        assertTrue(AppUtils.hasTp7Flag(name));
        assertTrue(name.endsWith(".amr"));
        assertEquals("5550101", AppUtils.extractPhoneNumber(name));
        assertEquals(OutgoingReceiver.OUTGOING_TYPE, AppUtils.extractCallType(name));
        // The original keeps all 250 frames and no TP7 flag, so trimming wrote a new file and left
        // the old one intact.
        assertEquals(6 + 250 * FRAME, original.length());
        assertFalse(AppUtils.hasTp7Flag(original.getName()));

        // back in the list: the result and the trimmed flag reload it
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result.getResultIntent());
        home.resume();
        assertFalse(Prefs.getBoolean(app, "IS_FILE_TRIMMED", true));
        assertEquals(2, shown(list).size());

        Spinner sort = list.getView().findViewById(R.id.spinner1);
        int trim = CallFilter.ONLY_TRIM_FILE.ordinal();
        // Calls the spinner's listener with the ONLY_TRIM_FILE ordinal as both position and id,
        // which filters the list without a touch.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, trim, trim);
        List<Recording> trimOnly = shown(list);
        assertEquals(1, trimOnly.size());
        assertEquals(trimmed, trimOnly.get(0).file);
        assertTrue(trimOnly.get(0).trimmed);
    }

    @Test
    public void aRecordingThatCannotBeCutLeavesNoFileAndNoResult() throws Exception {
        // Sixty-four zero bytes carry no AMR header, so no frame can be cut from this file.
        File broken = AppUtils.getRecordingFile(app, "5550101", OutgoingReceiver.INCOMING_TYPE, 2);
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write(new byte[64]);
        }
        RingEditActivity editor = Robolectric.buildActivity(RingEditActivity.class,
                new Intent(Intent.ACTION_EDIT, android.net.Uri.fromFile(broken)).setClass(app, RingEditActivity.class)).setup().get();
        editor.findViewById(R.id.trim_save).performClick();
        assertEquals(app.getString(R.string.trim_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // On failure the editor stays open, and the folder still holds only the broken file.
        assertFalse(editor.isFinishing());
        assertEquals(1, AppUtils.listRecordings(app).length);
        // The default is false here, so any write of true during the failed save would make this
        // fail.
        assertFalse(Prefs.getBoolean(app, "IS_FILE_TRIMMED", false));
    }
}
