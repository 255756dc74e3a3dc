/*
 * Drives MainActivity under Robolectric through a real lifecycle and checks what it starts, shows
 * and stores. Every test builds the screen with start, which can attach deep-link extras and then
 * drains the main looper, so posted work has run before any assertion. Started activities and
 * services are read back one at a time from the shared application queue, so each read consumes
 * the next launch in order. listFilter reaches through the fragment in the content frame to the
 * inner RecordingListFragment and returns the KEY_POSITION argument it was created with.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.teltarex.acr.R;
import com.teltarex.acr.services.CallPlayerService;
import com.teltarex.acr.services.CallRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.model.Recording;
import app.settings.AppState;
import app.settings.RecordingListFragment;

/**
 * The main screen: toolbar, drawer, the recordings list in AppState, the bottom-sheet player and
 * deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Helpers read launches from this application's shadow, so intents started by the activity,
     * its drawer or its fragments all land in one queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void overlayGranted() {
        // Runs before each test, so every MainActivity is created while the overlay permission is
        // reported as granted.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * A null clickValue gives a plain launch. Any other value is sent as a deeplink click; for
     * example, "DL_Fav" must leave the list at position 2.
     */
    private MainActivity start(String clickValue) {
        Intent intent = new Intent(app, MainActivity.class);
        if (clickValue != null) {
            intent.putExtra("click_type", "deeplink").putExtra("click_value", clickValue);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup runs the lifecycle through resume, but work the activity posts to the main looper
        // runs only here. Without idle, dialogs and fragment changes would not exist yet when
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent nextActivity() {
        // Pops one intent per call, so calls must follow the order of the launches. Returns null
        // once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    private int listFilter(MainActivity activity) {
        Fragment state = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Fails unless the fragment in content_frame is the activity's own recordingFragment, so
        // the filter read below belongs to the list on screen.
        assertEquals(state, activity.recordingFragment);
        Fragment list = ((AppState) state).getCurrentFragment();
        assertTrue(list instanceof RecordingListFragment);
        // The position argument is the list filter: 0 after a plain launch, and 2, 3 and 4 after
        // the favourite, incoming and outgoing deep links.
        return list.getArguments().getInt("KEY_POSITION");
    }

    @Test
    public void opensWithToolbarDrawerAndRecordingsList() {
        MainActivity activity = start(null);
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        assertEquals(0, listFilter(activity));
        // Creating the main screen must start CallRecordService first.
        assertEquals(CallRecordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Only the prefix is checked, so the rest of the version text may be anything.
        assertTrue(((TextView) nav.getHeaderView(0).findViewById(R.id.appVersion)).getText().toString().startsWith("Version - 1."));

        // Each drawer action is followed at once by nextActivity, which pops exactly the launch
        // that action made.
        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_language, 0);
        Intent language = nextActivity();
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        // The language screen must receive fromMain set to true when it is opened from the drawer.
        assertTrue(language.getBooleanExtra("fromMain", false));
        nav.getMenu().performIdentifierAction(R.id.nav_tutorial, 0);
        assertEquals(TutorialActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void playingARecordingOpensTheBottomSheetPlayer() {
        MainActivity activity = start(null);
        Recording recording = new Recording();
        recording.phoneNumber = "5551234";
        // A real CallPlayerService is created and its binder registered, so a bind from the
        // activity receives this instance; the test later checks it as mediaControl.
        CallPlayerService player = Robolectric.buildService(CallPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallPlayerService.class),
                player.onBind(new Intent(app, CallPlayerService.class)));

        // Clears the services started during setup, so the loop below scans only starts made after
        // playback begins.
        shadowOf(app).clearStartedServices();
        // The second argument must reach the player service intent as its pos extra, checked below
        // as 3.
        activity.onItemAction(recording, 3);
        // One second of fake time lets delayed work, such as the bottom sheet's move to expanded,
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.getState());
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.appname)).getText().toString());
        Intent service = shadowOf(app).getNextStartedService();
        // Other service starts may come first, so intents are skipped until one carries
        // call_record. If none does, getNextStartedService returns null and the loop throws.
        while (!service.hasExtra("call_record")) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(CallPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals(3, service.getIntExtra("pos", -1));
        assertEquals(player, activity.mediaControl);
        // The pause view flips the play view's selected state, so two clicks must restore the
        // starting value, whatever it was.
        boolean selected = activity.findViewById(R.id.play).isSelected();
        activity.findViewById(R.id.pause).performClick();
        assertEquals(!selected, activity.findViewById(R.id.play).isSelected());
        activity.findViewById(R.id.pause).performClick();
        assertEquals(selected, activity.findViewById(R.id.play).isSelected());

        // After cancel and another second of fake time, the sheet must be hidden.
        activity.findViewById(R.id.rl_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.bottomSheetBehavior.getState());
    }

    @Test
    public void aPermissionDeniedAgainGetsTheSettingsDialogNotAnotherRequest() {
        MainActivity activity = start(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A new int array holds only 0, which is PERMISSION_GRANTED, so only index 3 is reported
        // as denied.
        int[] results = new int[asked.requestedPermissions.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, asked.requestedPermissions, results);
        // assertSame shows that no new request was made: the last request is still the one from
        // startup, and an alert titled Required Permissions is shown instead.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Required Permissions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void deepLinksOpenTheirTargets() {
        // The settings deep link starts SettingActivity rather than changing the list.
        start("DL_Setting");
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());

        assertEquals(2, listFilter(start("DL_Fav")));
        assertEquals(3, listFilter(start("DL_Incoming")));
        assertEquals(4, listFilter(start("DL_Outgoing")));

        start("DL_PERMANENT_NOTIFCATION_PROMPT");
        // The prompt is taken as the latest dialog of any kind and recognised by its tv_ok view.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(prompt.findViewById(R.id.tv_ok) != null);
    }
}
