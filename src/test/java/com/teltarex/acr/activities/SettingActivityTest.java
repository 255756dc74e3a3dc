/*
 * Drives the settings screen and checks each choice where it is used: Prefs values,
 * CallRecordService.shouldRecord, the services started or stopped, and the theme of a freshly
 * built screen. A new SettingActivity is built before every test. click and answer both drain the
 * main looper after acting, so dialogs and saved values exist before the next step. answer presses
 * a button on the most recent alert dialog, so it must follow the click that opened it.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.teltarex.acr.services.CallRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.callrecorder.RecordingList;

/** SettingsFragment2 inside SettingActivity: each choice is saved and read back by its user. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String service(Intent intent) {
        // Returns null when the queue is empty, so a missing start or stop fails as an unequal
        // comparison rather than as a null pointer.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void recordSwitchSavesTheChoiceAndStopsOrStartsTheRecorder() {
        // The switch starts on, so the first click turns recording off and stops the service, and
        // the second turns it back on and starts it.
        click(R.id.sw_callrecord);
        assertFalse(CallRecordService.shouldRecord(activity, "555"));
        assertEquals(CallRecordService.class.getName(), service(shadowOf(activity).getNextStoppedService()));

        click(R.id.sw_callrecord);
        assertTrue(CallRecordService.shouldRecord(activity, "555"));
        assertEquals(CallRecordService.class.getName(), service(shadowOf(activity).getNextStartedService()));
    }

    @Test
    public void disablingTheRunningNotificationStopsTheRecorderAndKeepsItFromStarting() {
        click(R.id.sw_running_notification);
        // Turning off the running notification opens a dialog. After the negative answer the
        // setting is saved as off, the switch is unticked and the service is stopped.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Prefs.getBoolean(activity, "PREF_RUNNING_NOTIFICATION", true));
        assertFalse(((CompoundButton) activity.findViewById(R.id.sw_running_notification)).isChecked());
        assertEquals(CallRecordService.class.getName(), service(shadowOf(activity).getNextStoppedService()));

        // With that notification off, switching recording off and on again starts no service.
        click(R.id.sw_callrecord);
        click(R.id.sw_callrecord);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void restartNowAppliesTheChosenThemeFromTheNextScreenOn() {
        click(R.id.rl_blue_theme);
        // Positive means restart now: the app relaunches from the splash screen, and a new
        // settings screen uses BlueTheme with only the blue tick visible.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivityV3New.class.getName(), restart.getComponent().getClassName());

        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.style.BlueTheme, next.getThemeResId());
        assertEquals(View.VISIBLE, next.findViewById(R.id.iv_tick_blue).getVisibility());
        assertEquals(View.INVISIBLE, next.findViewById(R.id.iv_tick_red).getVisibility());
    }

    @Test
    public void restartLaterKeepsTheCurrentThemeUntilTheAppRestarts() {
        click(R.id.rl_green_theme);
        // Negative means restart later: the green choice is stored as 2 together with the
        // restart-later flag, but a new screen still uses RedTheme.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Prefs.getBoolean(activity, "PREF_IS_RESTART_LATER", false));
        assertEquals(2, Prefs.getInt(activity, "PREF_APP_THEME", 0));

        SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.style.RedTheme, next.getThemeResId());
    }

    @Test
    public void limitDeleteVolumeAndNotificationChoicesAreSaved() throws Exception {
        click(R.id.tv_time_main);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_time_group).getVisibility());
        ((RadioGroup) activity.findViewById(R.id.rg_preview)).getChildAt(1).performClick();
        assertEquals(1, Prefs.getInt(activity, "PREF_RECORD_DURATION", 4));
        assertEquals(300, Prefs.getInt(activity, "PREF_RECORDING_TIME_LIMIT", 0));
        assertFalse(Prefs.getBoolean(activity, "PREF_NO_CALL_LIMIT", true));
        assertEquals("5 minutes", ((TextView) activity.findViewById(R.id.timelimit)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time_group).getVisibility());

        // Points recordings at app-private storage, so the test can create a file in the folder
        // that the recordings list reads.
        Prefs.saveString(activity, "PREF_RECORDING_PATH", activity.getFilesDir().getPath());
        File folder = AppUtils.getRecordingsFolder(activity);
        folder.mkdirs();
        // 10 * 24 * 3600 is 864000 as an int; multiplying by 1000L makes the product a long,
        // 864000000 ms, which is ten days. The file name embeds that earlier time.
        long tenDaysAgo = System.currentTimeMillis() - 10 * 24 * 3600 * 1000L;
        new File(folder, "call-channelind-1-TP1" + tenDaysAgo + "TP2TP3555TP4TP5TP60TP70TP8.mp3").createNewFile();
        RadioGroup delete = activity.findViewById(R.id.rg_call_delete);
        // With the first delete option, the ten-day-old file counts as expired after reloading.
        // The fifth option clears that.
        delete.getChildAt(0).performClick();
        RecordingList.getInstance().loadFromStorage(activity);
        assertTrue(RecordingList.getInstance().getAllRecordings().get(0).expired);
        delete.getChildAt(4).performClick();
        RecordingList.getInstance().loadFromStorage(activity);
        assertFalse(RecordingList.getInstance().getAllRecordings().get(0).expired);

        // Both switches start on, so one click each stores false.
        click(R.id.sw_volume);
        assertFalse(Prefs.getBoolean(activity, "PREF_INCREASE_CALL_VOLUME", true));
        click(R.id.sw_shownotification);
        assertFalse(Prefs.getBoolean(activity, "PREF_NOTIFICATION", true));
    }
}
