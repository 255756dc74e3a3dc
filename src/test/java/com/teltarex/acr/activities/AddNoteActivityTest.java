package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.teltarex.acr.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.settings.AppState;

@RunWith(RobolectricTestRunner.class)
public class AddNoteActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File recording;

    @Before
    public void setUp() throws Exception {
        AppState.noteChanged = false;
        recording = folder.newFile("call-channelind-1-TP11700000000000TP2TP3555123TP4BobTP5TP60TP70TP8.mp3");
    }

    private AddNoteActivity open(Intent intent) {
        intent.putExtra("PARAM_FILE_PATH", recording.getPath());
        AddNoteActivity activity = Robolectric.buildActivity(AddNoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File renamed(File dir, String note) {
        return new File(dir, "call-channelind-1-TP11700000000000TP2TP3555123TP4BobTP5" + note + "TP60TP70TP8.mp3");
    }

    @Test
    public void noteFromNotificationRenamesFileAndFlagsListRefresh() {
        Intent intent = new Intent().putExtra("PARAM_FROM_NOTI", true);
        AddNoteActivity activity = open(intent);

        activity.noteEdit.setText("Call back");
        activity.findViewById(R.id.layoutSave).performClick();

        assertTrue(renamed(folder.getRoot(), "Call back").exists());
        assertFalse(recording.exists());
        assertTrue(AppState.noteChanged);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noteFromRowReturnsNewPathWhenNotFromNotification() {
        // the extra is present but false: the caller waits for the result
        AddNoteActivity activity = open(new Intent().putExtra("PARAM_FROM_NOTI", false));

        activity.noteEdit.setText("Invoice");
        activity.findViewById(R.id.layoutSave).performClick();

        assertFalse(AppState.noteChanged);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(renamed(folder.getRoot(), "Invoice").getAbsolutePath(), data.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("Invoice", data.getStringExtra("value"));
    }

    @Test
    public void blankNoteIsRefusedAndBackWithUnsavedTextAsks() {
        AddNoteActivity activity = open(new Intent());

        activity.noteEdit.setText("   ");
        activity.findViewById(R.id.layoutSave).performClick();
        assertNotNull(activity.noteEdit.getError());
        assertFalse(activity.isFinishing());

        activity.noteEdit.setText("Later");
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renamed(folder.getRoot(), "Later").exists());
        assertTrue(activity.isFinishing());
    }
}
