/*
 * Tests for AddNoteActivity, which saves a note by renaming the recording file so that the note
 * text sits in its name. open() starts the activity on a fresh empty file in a temporary folder,
 * and renamed() builds the name a given note should produce. The first test goes through
 * MainActivity as a notification tap would. It then waits with listShows for the recording list,
 * which loads on other threads, to show the number and later the saved note. The other tests cover
 * the result returned to a calling screen, the refused blank note and the unsaved-text prompt on
 * back.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarex.acr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.settings.AppState;

@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File recording;

    @Before
    public void setUp() throws Exception {
        // AppState.noteChanged is a static flag, so it is reset here; the second test asserts it
        // is still false after a save.
        AppState.noteChanged = false;
        // The temporary folder's root holds the recording, so renamed(folder.getRoot(), ...) gives
        // the name expected after a save.
        recording = folder.newFile("call-channelind-1-TP11700000000000TP2TP3555123TP4BobTP5TP60TP70TP8.mp3");
    }

    /**
     * Every call adds PARAM_FILE_PATH for the current recording. The looper is then run so work
     * the activity posted during setup is done before the test types.
     */
    private AddNoteActivity open(Intent intent) {
        intent.putExtra("PARAM_FILE_PATH", recording.getPath());
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Puts the note between the "TP5" and "TP60" parts of the recording's fixed name; for example
     * "Invoice" gives ...TP4BobTP5InvoiceTP60TP70TP8.mp3.
     */
    private static File renamed(File dir, String note) {
        return new File(dir, "call-channelind-1-TP11700000000000TP2TP3555123TP4BobTP5" + note + "TP60TP70TP8.mp3");
    }

    /**
     * Walks the view tree depth first and wraps each shown TextView's text in brackets, empty
     * texts included as "[]". Tests can then look for an exact field such as "[Call back]" without
     * matching a part of a longer text.
     */
    private static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The list loads on pool threads and posts back to the main looper. */
    private static boolean listShows(Activity activity, String text) throws InterruptedException {
        // The loop tries 100 times with a 50 ms sleep, so it waits about five seconds before
        // giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shownTexts(activity.getWindow().getDecorView()).contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void noteFromTheRecordingNotificationShowsInTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Prefs.saveString(context, "PREF_RECORDING_PATH", folder.getRoot().getPath());
        // The recording directory is taken from AppUtils after the path preference is set. It may
        // differ from the folder root, so the file is created where the list reads.
        File dir = new File(AppUtils.getRecordingDir(context));
        recording = new File(dir, "call-channelind-1-TP1" + System.currentTimeMillis() + "TP2TP3555123TP4BobTP5TP60TP70TP8.mp3");
        assertTrue(recording.createNewFile());
        // This intent carries the same extras a recording notification tap sends: the file, the
        // note type and PARAM_FROM_NOTI set to true.
        Intent click = new Intent(context, MainActivity.class).putExtra("PARAM_FILE_PATH", recording.getPath())
                .putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE").putExtra("PARAM_FROM_NOTI", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, click).setup();
        assertTrue(listShows(main.get(), "[555123 ]"));

        // MainActivity passes the notification's request on by starting AddNoteActivity, and the
        // test picks up that intent.
        Intent note = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), note.getComponent().getClassName());
        // MainActivity is paused and stopped before the note screen starts, as it would be when
        // another activity covers it. Resuming it afterwards makes it load the list again.
        main.pause().stop();
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, note).setup().get();
        activity.noteEdit.setText("Call back");
        activity.findViewById(R.id.layoutSave).performClick();

        // Saving renames the file, so the old name must be gone. From a notification the screen
        // sets noteChanged and finishes instead of returning a result.
        assertFalse(recording.exists());
        assertTrue(AppState.noteChanged);
        assertTrue(activity.isFinishing());
        // After the restart the row for the renamed file must show the note text taken from its
        // new name.
        main.restart().start().resume();
        assertTrue(listShows(main.get(), "[Call back]"));
    }

    @Test
    public void noteFromRowReturnsNewPathWhenNotFromNotification() {
        // the extra is present but false: the caller waits for the result
        AddNoteActivity activity = open(new Intent().putExtra("PARAM_FROM_NOTI", false));

        activity.noteEdit.setText("Invoice");
        activity.findViewById(R.id.layoutSave).performClick();

        // With PARAM_FROM_NOTI false the global flag stays unset. The caller instead gets
        // RESULT_OK with the new path and the note under "value".
        assertFalse(AppState.noteChanged);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(renamed(folder.getRoot(), "Invoice").getAbsolutePath(), data.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("Invoice", data.getStringExtra("value"));
    }

    @Test
    public void blankNoteIsRefusedAndBackWithUnsavedTextAsks() {
        AddNoteActivity activity = open(new Intent());

        // Text of only spaces counts as blank: the field gets an error and the activity stays
        // open.
        activity.noteEdit.setText("   ");
        activity.findViewById(R.id.layoutSave).performClick();
        assertNotNull(activity.noteEdit.getError());
        assertFalse(activity.isFinishing());

        activity.noteEdit.setText("Later");
        // Back with text still unsaved opens a dialog instead of finishing.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button saves the typed note, renaming the file with "Later", and then
        // closes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renamed(folder.getRoot(), "Later").exists());
        assertTrue(activity.isFinishing());
    }
}
