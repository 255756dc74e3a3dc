/*
 * Tests for HomePageActivity and the settings fragment on its second tab. setUp builds the
 * activity, runs the looper and keeps the fragment's root view for lookups. click and answer press
 * a view or a dialog button and then run the looper, so posted work and preference writes are done
 * before the asserts. Tests that turn on the static AppConfig.premium rely on tearDown to reset
 * it. The tests check saved preferences and the activities or services started and stopped by each
 * switch.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;
import com.teltarex.acr.services.CallRecordService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.settings.RecordingListFragment;
import app.settings.SettingsFragment;
import sdk.core.lib.config.AppConfig;

/** The tabbed home screen and its settings tab (SettingsFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private HomePageActivity activity;
    private View settings;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 of the adapter is the settings fragment; its root view is kept so click can find
        // the switches.
        settings = ((SettingsFragment) activity.tabAdapter.getItem(1)).rootView;
    }

    @After
    public void tearDown() {
        // premium is static and would otherwise carry over into later tests in the same run.
        AppConfig.premium = false;
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSearchMenuAndExit() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Recordings", tabs.getTabAt(0).getText().toString());
        assertEquals("Settings", tabs.getTabAt(1).getText().toString());
        assertTrue(activity.tabAdapter.getItem(0) instanceof RecordingListFragment);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_search));
        // A search intent delivered to the running activity fills the search view with its query.
        activity.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "alice"));
        assertEquals("alice", activity.searchView.getQuery().toString());

        toolbar.getMenu().performIdentifierAction(R.id.menu_caller_id, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.viewPager.setCurrentItem(1);
        // The first back press on the settings tab only returns to tab 0.
        activity.onBackPressed();
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The second back press, on tab 0, starts TransLaunchFullAdsActivity with full_ads_type
        // "Exit".
        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Exit", exit.getStringExtra("full_ads_type"));
    }

    @Test
    public void aPermissionDeniedAgainGetsTheSettingsDialogNotAnotherRequest() {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so only the fourth
        // permission is reported denied. This needs at least four permissions in the request.
        int[] results = new int[asked.requestedPermissions.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, asked.requestedPermissions, results);
        // The same request object means no new request was made after the denial; the settings
        // dialog is shown instead.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Required Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void recordAndRunningNotificationSwitchesStopTheRecorder() {
        // Turning call recording off saves false and stops CallRecordService.
        click(R.id.sw_callrecord);
        assertFalse(Prefs.getBoolean(activity, "PREF_RECORD_CALLS", true));
        assertEquals(CallRecordService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        click(R.id.sw_shownotification);
        // The running-notification switch asks first; the negative button still turns it off and
        // stops the service.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Prefs.getBoolean(activity, "PREF_RUNNING_NOTIFICATION", true));
        assertNotNull(shadowOf(activity).getNextStoppedService());
        // Recording is switched back on, but with the running notification off no service is
        // started.
        click(R.id.sw_callrecord);
        assertNull(shadowOf(activity).getNextStartedService());

        // Turning the notification back on with recording on is what starts CallRecordService
        // again.
        click(R.id.sw_shownotification);
        assertTrue(Prefs.getBoolean(activity, "PREF_RUNNING_NOTIFICATION", false));
        assertEquals(CallRecordService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void stealthModeIsPremiumAndHidesTheLauncherEntry() {
        // Without premium the switch stays unchecked and nothing is saved.
        click(R.id.sw_stealth);
        assertFalse(((CompoundButton) settings.findViewById(R.id.sw_stealth)).isChecked());
        assertFalse(Prefs.getBoolean(activity, "STEALTH_NOTIFICATION", false));

        AppConfig.premium = true;
        click(R.id.sw_stealth);
        assertTrue(Prefs.getBoolean(activity, "STEALTH_NOTIFICATION", false));
        PackageManager pm = activity.getPackageManager();
        ComponentName launcherEntry = new ComponentName(activity, "com.teltarex.acr.activities.SplashLauncher");
        // Stealth mode disables the SplashLauncher alias, which takes the launcher entry away.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(launcherEntry));

        // The home intent must still resolve while the alias is disabled, so the app can still
        // open its home screen.
        AppUtils.launchHomeActivity(activity);
        Intent home = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(pm.resolveActivity(home, 0));

        click(R.id.sw_stealth);
        // Turning stealth off enables the alias again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(launcherEntry));
    }

    @Test
    public void passwordSwitchAsksForAPinFirstAndThenLocksTheApp() {
        AppConfig.premium = true;
        // With no saved PIN, the switch opens ChangePasswordActivity and leaves the lock off.
        click(R.id.sw_password);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Prefs.getBoolean(activity, "PREF_SHOW_PASSWORD", true));

        // Once a PIN is saved, the same switch turns the lock on and shows the change-password
        // button.
        Prefs.saveString(activity, "PREF_SAVE_PASSWORD", "1234");
        click(R.id.sw_password);
        assertTrue(Prefs.getBoolean(activity, "PREF_SHOW_PASSWORD", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_change_password).getVisibility());
        click(R.id.btn_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(R.id.sw_password);
        // The default "x" shows that the saved PIN is set to an empty string, not removed, when
        // the lock is turned off.
        assertEquals("", Prefs.getStringWithDefault(activity, "PREF_SAVE_PASSWORD", "x"));
    }

    @Test
    public void showSoundFilesRenamesTheRecordingsFolder() throws Exception {
        Prefs.saveString(activity, "PREF_RECORDING_PATH", activity.getFilesDir().getPath());
        File hidden = AppUtils.getRecordingsFolder(activity);
        // While sound files are hidden, the recordings folder name starts with a dot.
        assertTrue(hidden.getName().startsWith("."));
        assertTrue(hidden.mkdirs());
        assertTrue(new File(hidden, "a.mp3").createNewFile());

        // The switch renames the folder to "IND ACR", keeping its files, and the dotted folder is
        // gone.
        click(R.id.sw_sound_file);
        File shown = AppUtils.getRecordingsFolder(activity);
        assertEquals("IND ACR", shown.getName());
        assertTrue(new File(shown, "a.mp3").exists());
        assertFalse(hidden.exists());
    }

    @Test
    public void audioSourceFormatAndToastChoicesAreSaved() {
        ((Spinner) settings.findViewById(R.id.sp_audio_source)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Prefs.getInt(activity, "PREF_AUDIO_SOURCE", 0));

        click(R.id.tv_audio_format);
        // Item 2 of the format dialog is saved as 2 and shown as "MPEG-4".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Prefs.getInt(activity, "PREF_AUDIO_FORMAT", 0));
        assertEquals("MPEG-4", ((TextView) settings.findViewById(R.id.tv_audio_format)).getText().toString());

        // One click each leaves the incoming toast off and the outgoing toast on.
        click(R.id.sw_incoming_toast);
        click(R.id.sw_outgoing_toast);
        assertFalse(Prefs.getBoolean(activity, "PREF_SHOW_INCOMING_TOAST", true));
        assertTrue(Prefs.getBoolean(activity, "PREF_SHOW_OUTGOING_TOAST", false));
    }
}
