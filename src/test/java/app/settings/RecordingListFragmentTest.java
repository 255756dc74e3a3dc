/*
 * Drives the main screen's recordings list end to end under Robolectric. Each test writes empty
 * files into the recordings folder, named the way the recorder names them. It then launches
 * MainActivity, finds the RecordingListFragment among nested fragments and waits for its
 * asynchronous load to finish. Helpers lay out the ListView so rows are bound, and poll the main
 * looper until a condition holds. The shared RecordingList instance is cleared before each test so
 * no earlier list is reused, and assertions check both adapter items and the files on disk.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.SearchView;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.CallPlayerActivityNew;
import com.teltarex.acr.activities.MainActivity;
import com.teltarex.acr.filetrim.RingEditActivity;
import com.teltarex.acr.receiver.OutgoingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.callrecorder.RecordingList;
import app.model.Recording;

/** The recordings list on the main screen, fed by files in the recordings folder. */
@RunWith(RobolectricTestRunner.class)
public class RecordingListFragmentTest {
    private Application app;
    private Activity activity;
    /**
     * Set by launch() and null until then, so every helper that reads it needs launch() to have
     * run first.
     */
    private RecordingListFragment list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Grants contact read access before any screen starts, so code that checks the permission
        // finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Deletes files left by an earlier test; listFiles returns null when the folder does not
        // exist, hence the null check.
        File[] left = AppUtils.getRecordingsFolder(app).listFiles();
        if (left != null) for (File f : left) f.delete();
        // Clears the cached RecordingList so a list loaded by a previous test is not reused by
        // this one.
        RecordingList.instance = null;
    }

    /** A recording as the recorder names it, optionally with a note and an age in days. */
    private File record(String number, String type, String note, int daysOld) throws Exception {
        // Asks the app for the path it would give a new recording, then parses the timestamp back
        // out of that file name.
        String path = AppUtils.buildRecordingPath(app, number, type, 1);
        long millis = AppUtils.parseRecordingDate(new File(path).getName()).getTime();
        // Rewrites the timestamp after the TP1 marker to backdate the file by daysOld days of
        // 86,400,000 ms each, plus number.hashCode() % 1000, a shift between -999 and 999 ms; for
        // example, daysOld 3 moves it back 259,200,000 ms before that shift.
        path = path.replace("TP1" + millis, "TP1" + (millis - daysOld * 86_400_000L - number.hashCode() % 1000));
        File f = new File(path);
        // createNewFile returns false when the name already exists, so two calls that produce the
        // same path fail here.
        assertTrue(f.createNewFile());
        // The note is saved through saveNote, and its returned path replaces f, so callers hold
        // the file as it exists after the note is added.
        if (note != null) f = new File(AppUtils.saveNote(path, note));
        return f;
    }

    /**
     * Pumps the main looper up to 500 times with 10 ms sleeps, about five seconds, so background
     * loads can post their results. The final idle and assert make a timeout fail the test instead
     * of passing silently.
     */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Searches depth first through each fragment and its child fragment manager, since the list
     * fragment can sit inside a host fragment; returns null while none is attached yet.
     */
    private static RecordingListFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof RecordingListFragment) return (RecordingListFragment) f;
            RecordingListFragment child = find(f.getChildFragmentManager().getFragments());
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Builds and resumes MainActivity, waits for the list fragment to exist, then waits for its
     * first load to end, so every test starts from a loaded list.
     */
    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> find(((FragmentActivity) activity).getSupportFragmentManager().getFragments()) != null);
        list = find(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        waitUntil(() -> !list.loading);
    }

    /**
     * Reads each item's phone number back from its file name in adapter order, so an index here
     * equals a ListView position.
     */
    private List<String> numbers() {
        List<String> out = new ArrayList<>();
        for (Recording r : list.adapter.getItems()) out.add(AppUtils.extractPhoneNumber(r.file.getName()));
        return out;
    }

    /** The bound row of the recording with this number. */
    private View row(String number) {
        ListView lv = list.getView().findViewById(R.id.play_file_list);
        // Measuring and laying out at 1080x1920 makes the ListView create its child views; without
        // a layout pass, getChildAt returns null.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        int pos = numbers().indexOf(number);
        // Child views are indexed from the first visible row, so subtracting
        // getFirstVisiblePosition turns an adapter position into a child index.
        View v = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        TextView name = v.findViewById(R.id.appname);
        // Waits until the name field starts with the number, because row text can be filled in
        // after the row is bound.
        waitUntil(() -> name.getText().toString().startsWith(number));
        return v;
    }

    /**
     * Waits for both the end of loading and the expected row count, because the loading flag can
     * still read false before the triggered reload has begun.
     */
    private void reload(Runnable action, int expectedRows) {
        action.run();
        waitUntil(() -> !list.loading && list.adapter.getCount() == expectedRows);
    }

    @Test
    public void listShowsTheFolderWithNumberTypeNoteAndCount() throws Exception {
        launch();
        View page = list.getView();
        // With an empty folder, the no-data panel shows and the list view is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.play_file_list).getVisibility());

        record("5550101", OutgoingReceiver.INCOMING_TYPE, "lunch", 0);
        record("5550202", "outgoing", null, 0);
        // Both files are created after launch, so they appear only after the refresh button
        // triggers a reload.
        reload(() -> page.findViewById(R.id.imgbtn_refresh).performClick(), 2);

        assertEquals(View.GONE, page.findViewById(R.id.rl_no_data).getVisibility());
        // The count label is matched only on ": 2 ", so the text around the number is not part of
        // the check.
        assertTrue(((TextView) page.findViewById(R.id.tv_recording_count)).getText().toString().contains(": 2 "));
        View in = row("5550101");
        assertEquals("lunch", ((TextView) in.findViewById(R.id.tv_location)).getText().toString());
        TextView line = in.findViewById(R.id.tv_duration);
        assertTrue(line.getText().toString().contains(" | "));
        // An incoming recording shows the received-call icon as the left compound drawable of its
        // duration line; the outgoing one below gets the call-made icon.
        assertEquals(R.drawable.ic_communication_call_received,
                shadowOf(line.getCompoundDrawables()[0]).getCreatedFromResId());
        assertNotNull(((android.widget.ImageView) in.findViewById(R.id.appicon)).getDrawable());
        TextView outLine = row("5550202").findViewById(R.id.tv_duration);
        assertEquals(R.drawable.ic_communication_call_made,
                shadowOf(outLine.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void aReloadLeavesTheListHandedOutAndRegroupsTheDates() throws Exception {
        File a = record("5550101", "outgoing", null, 0);
        record("5550202", "outgoing", null, 0);
        RecordingList all = RecordingList.getInstance();
        all.startLoading(app);
        waitUntil(() -> !all.isLoading);
        // Keeps the list returned before the reload. After one file is deleted and a second load
        // runs, this list still holds two entries, so a reload builds a new list instead of
        // changing the one already handed out.
        List<Recording> handedOut = all.getAllRecordings();
        assertTrue(a.delete());
        all.startLoading(app);
        waitUntil(() -> !all.isLoading);
        assertEquals(2, handedOut.size());
        assertEquals(1, all.getAllRecordings().size());
        // The by-date grouping is rebuilt as well, so the TODAY group holds only the file that
        // remains.
        assertEquals(1, all.byDate.get("TODAY").size());
    }

    @Test
    public void filtersAndSearchNarrowTheList() throws Exception {
        // Ages of 1, 2 and 3 days give the three files distinct timestamps, so the sort orders
        // checked below are fixed.
        File fav = record("5550303", "outgoing", null, 1);
        record("5550101", OutgoingReceiver.INCOMING_TYPE, "lunch", 2);
        record("5550202", "outgoing", null, 3);
        launch();
        assertEquals(3, list.adapter.getCount());

        // Tapping the row's star changes the file: nothing remains at the old path afterwards.
        row("5550303").findViewById(R.id.rel_fav).performClick();
        waitUntil(() -> !list.loading);
        assertFalse(fav.exists());

        // Spinner positions act as filter choices: 2 leaves only the starred file, 3 only the
        // incoming one, 4 two rows, and 1 all three, with 5550202 first.
        reload(() -> list.sortSpinner.setSelection(2), 1);
        assertEquals("5550303", numbers().get(0));
        reload(() -> list.sortSpinner.setSelection(3), 1);
        assertEquals("5550101", numbers().get(0));
        reload(() -> list.sortSpinner.setSelection(4), 2);
        reload(() -> list.sortSpinner.setSelection(1), 3);
        assertEquals("5550202", numbers().get(0));

        // The search box is the action view of the fragment's search menu item; a query matches
        // note text (lunch) as well as part of a number (0202).
        SearchView search = (SearchView) list.searchMenuItem.getActionView();
        search.setQuery("lunch", false);
        waitUntil(() -> list.adapter.getCount() == 1);
        assertEquals("5550101", numbers().get(0));
        search.setQuery("0202", false);
        waitUntil(() -> list.adapter.getCount() == 1 && numbers().get(0).equals("5550202"));
    }

    /**
     * Clicks the row's menu icon, then calls the popup's item listener directly with the chosen
     * item, because Robolectric never shows the popup on screen.
     */
    private void popup(String number, int itemId) {
        row(number).findViewById(R.id.iv_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void rowActionsRenameShareAndDeleteTheFile() throws Exception {
        File a = record("5550101", "outgoing", null, 0);
        record("5550202", "outgoing", null, 1);
        launch();

        // The edit button opens a number dialog; OK renames the file, replacing only the number in
        // its name.
        row("5550101").findViewById(R.id.iv_edit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("5559999");
        dialog.findViewById(R.id.ll_ok).performClick();
        waitUntil(() -> !list.loading && numbers().contains("5559999"));
        assertFalse(a.exists());
        assertTrue(new File(a.getPath().replace("5550101", "5559999")).exists());

        // Drains activities started earlier, so the next one read is the share chooser.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        popup("5550202", R.id.menu_share);
        // Share starts a chooser that wraps an ACTION_SEND_MULTIPLE intent; the streamed URI's
        // path holds the number between the TP3 and TP4 markers of the file name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Uri shared = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertTrue(shared.getPath().contains("TP35550202TP4"));

        // Delete asks for confirmation; the positive button removes the file, leaving the renamed
        // recording as the only row.
        popup("5550202", R.id.menu_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !list.loading && list.adapter.getCount() == 1);
        assertFalse(new File(shared.getPath()).exists());
        assertEquals("5559999", numbers().get(0));
    }

    @Test
    public void multiSelectDeletesTheCheckedRows() throws Exception {
        File a = record("5550101", "outgoing", null, 0);
        File b = record("5550202", "outgoing", null, 1);
        File c = record("5550303", "outgoing", null, 2);
        launch();
        ListView lv = list.getView().findViewById(R.id.play_file_list);
        int first = numbers().indexOf("5550101");
        // A long press starts selection with the first row checked; a plain click while selecting
        // adds the third row, making two selected.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row("5550101"), first, first);
        int second = numbers().indexOf("5550303");
        lv.performItemClick(row("5550303"), second, second);
        assertEquals(2, list.selectedCount);
        // The action-mode callback is called with a null mode and a fake delete item, and that is
        // enough to bring up the confirmation dialog.
        list.actionModeCallback.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !list.loading && list.adapter.getCount() == 1);
        assertFalse(a.exists());
        assertTrue(b.exists());
        // Only the two checked files are deleted; the unchecked middle one survives.
        assertFalse(c.exists());
    }

    @Test
    public void oldRecordingsArePurgedAfterThePrompt() throws Exception {
        // With 0 saved under PREF_RECORD_DELETE, launching shows a prompt, and confirming it
        // deletes the 366-day-old file while the 3-day-old one stays.
        Prefs.saveInt(app, "PREF_RECORD_DELETE", 0);
        File recent = record("5550101", "outgoing", null, 3);
        File yearOld = record("5550202", "outgoing", null, 366);
        launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !yearOld.exists() && list.adapter.getCount() == 1);
        assertTrue(recent.exists());
    }

    @Test
    public void playerAndTrimResultsAndPlayerBroadcastReachTheList() throws Exception {
        record("5550101", "outgoing", null, 0);
        record("5550202", "outgoing", null, 1);
        launch();
        ListView lv = list.getView().findViewById(R.id.play_file_list);
        // Clicking position 1 opens CallPlayerActivityNew for a result, passing the Recording as
        // the call_data extra.
        lv.performItemClick(row("5550202"), 1, 1);
        ShadowActivity.IntentForResult play = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CallPlayerActivityNew.class.getName(), play.intent.getComponent().getClassName());
        assertEquals("5550202", AppUtils.extractPhoneNumber(
                ((Recording) play.intent.getSerializableExtra("call_data")).file.getName()));
        // A delete result for position 1 removes that row at once; the count is checked without
        // waiting for a reload.
        shadowOf(activity).receiveResult(play.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", "delete").putExtra("pos", 1));
        assertEquals(1, list.adapter.getCount());

        popup("5550101", R.id.menu_trim);
        ShadowActivity.IntentForResult trim = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingEditActivity.class.getName(), trim.intent.getComponent().getClassName());
        // This file is created before the trim result arrives, so it can appear only if the result
        // triggers a reload.
        record("5550303", "outgoing", null, 2);
        shadowOf(activity).receiveResult(trim.intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> !list.loading && numbers().contains("5550303"));

        record("5550404", "outgoing", null, 3);
        // The player's delete broadcast, limited to this package, also triggers a reload that
        // picks up the newly created file.
        app.sendBroadcast(new Intent("Delete_Action_From_Player").setPackage(app.getPackageName()).putExtra("type", "delete"));
        waitUntil(() -> !list.loading && numbers().contains("5550404"));
    }
}
