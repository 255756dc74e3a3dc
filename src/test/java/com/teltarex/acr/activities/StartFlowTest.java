/*
 * Follows the app from its launcher intent through the splash screen, the terms step, language
 * choice, permissions and tutorial to the launch screen and MainActivity. Each test builds the
 * next screen from the intent the previous one started, read in order from the application's
 * queue. Wherever the splash waits, fake time is advanced by seven seconds. returningUser writes
 * the flags that a finished first run leaves behind, so the splash takes its timed route and its
 * target depends on which steps are marked done. The default Locale is captured at construction
 * and restored after each test, because the language tests change it.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.Calldorado;
import com.teltarex.acr.AppApplication;
import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;
import com.teltarex.acr.services.MyAccessibilityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;

import ads.session.SessionManager;
import app.callrecorder.Prefs;

/**
 * The launch path from the launcher intent: splash routing, language, permissions, tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private Intent launcher() {
        // Resolves whatever the manifest declares as the launch entry, so the tests start the app
        // exactly as the launcher would.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void returningUser(boolean languageDone, boolean permissionsDone) {
        // Sets both step flags as given, clears first launch, and accepts both the EULA and the
        // privacy policy, which a first run's start tap would otherwise do.
        Prefs.saveBoolean(app, "PREF_LANGUAGE_NEXT", languageDone);
        Prefs.saveBoolean(app, "PREF_GRANT_PERMISSIONS", permissionsDone);
        new SessionManager(app).setFirstLaunch(false);
        HashMap<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, accepted);
    }

    @Test
    public void firstRunStartTapAcceptsTermsAndOpensLanguage() {
        assertEquals(SplashActivityV3New.class.getName(),
                app.getPackageManager().resolveActivity(launcher(), 0).activityInfo.targetActivity);
        SplashActivityV3New splash = Robolectric.buildActivity(SplashActivityV3New.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Seven seconds of fake time pass, yet on a first run nothing starts until layoutStart is
        // tapped.
        assertNull("a first run waits for the tap", next());

        splash.findViewById(R.id.layoutStart).performClick();

        // The tap accepts both conditions, clears first launch, opens LanguageActivity and
        // finishes the splash.
        assertTrue(Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.EULA));
        assertTrue(Calldorado.getAcceptedConditions(app).get(Calldorado.Condition.PRIVACY_POLICY));
        assertFalse(new SessionManager(app).isFirstLaunch());
        assertEquals(LanguageActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunTimesOutIntoLaunchAdThenMain() {
        returningUser(true, true);
        Robolectric.buildActivity(SplashActivityV3New.class, launcher()).setup();
        // On a later run the timeout alone moves on, to the launch screen with full_ads_type
        // Launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Intent launch = next();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Launch", launch.getStringExtra("full_ads_type"));

        Robolectric.buildActivity(TransLaunchFullAdsActivity.class, launch).setup();
        // The launch screen goes on to MainActivity, or to PasswordPageActivity once the
        // show-password switch is on.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        Prefs.saveBoolean(app, "PREF_SHOW_PASSWORD", true);
        Robolectric.buildActivity(TransLaunchFullAdsActivity.class, launch).setup();
        assertEquals(PasswordPageActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsTimeoutOpensNothingLater() {
        returningUser(true, true);
        // Destroying the splash within seven seconds must cancel its pending timeout, so nothing
        // starts afterwards.
        Robolectric.buildActivity(SplashActivityV3New.class, launcher()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(next());
    }

    @Test
    public void permissionsPendingRouteToPermissionScreen() {
        returningUser(true, false);
        Robolectric.buildActivity(SplashActivityV3New.class, launcher()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // With permissions not marked done, the timeout routes to PermissionActivity instead.
        assertEquals(PermissionActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pickedLanguageIsStoredAppliedAndRestartsTheApp() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.language_recyclerview);
        // The list is measured and laid out by hand, so row view holders exist to be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("TÜRK", ((TextView) row.itemView.findViewById(R.id.country_name)).getText().toString());
        // Tapping the row labelled TÜRK opens a confirm dialog, whose positive button applies the
        // choice.
        row.itemView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Position 1 is saved and the language step marked done. The locale becomes tr, and the
        // launcher activity is started again while this screen finishes.
        assertEquals(1, Prefs.getInt(app, "PREF_LANGUAGE_POSTION", 0));
        assertTrue(Prefs.getBoolean(app, "PREF_LANGUAGE_NEXT", false));
        assertEquals("tr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(launcher().getComponent(), next().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLanguageTakesEffectWhenTheAppStarts() {
        Prefs.saveInt(app, "PREF_LANGUAGE_POSTION", 10);
        // A new AppApplication attached to the base context applies stored position 10, giving the
        // language de.
        new AppApplication().attachBaseContext(app.getBaseContext());
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void grantAllWithEverythingAllowedLaunchesMain() {
        // These permissions, overlay drawing and the app's accessibility service are all granted,
        // so Grant has nothing left to ask for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.VIBRATE, Manifest.permission.FOREGROUND_SERVICE);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Enables the service by listing its package/class component name in the secure settings
        // entry that holds enabled accessibility services.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        activity.findViewById(R.id.btn_grant).performClick();

        // With everything allowed, Grant marks permissions done and goes to the launch screen.
        assertTrue(Prefs.getBoolean(app, "PREF_GRANT_PERMISSIONS", false));
        Intent launch = next();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("Launch", launch.getStringExtra("full_ads_type"));
    }

    @Test
    public void grantAllAsksForMissingPermissionsAndSkipNeedsTheCoreOnes() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        activity.findViewById(R.id.btn_grant).performClick();
        // With nothing granted, Grant issues a permission request with code 103.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.findViewById(R.id.btn_skip).performClick();
        // Skip must not reach the launch screen while core permissions are missing. The loop
        // drains every started intent, and ones without a component count as not the launch
        // screen.
        for (Intent started = next(); started != null; started = next()) {
            assertFalse(TransLaunchFullAdsActivity.class.getName().equals(started.getComponent() == null ? "" : started.getComponent().getClassName()));
        }
        assertFalse(Prefs.getBoolean(app, "PREF_GRANT_PERMISSIONS", false));
    }

    @Test
    public void tutorialFromDrawerGoesOnToTheLaunchRoute() {
        // Opened from the drawer with permissions done, the button reads ok_got_it, marks the
        // tutorial seen and goes to the launch screen.
        Prefs.saveBoolean(app, "PREF_GRANT_PERMISSIONS", true);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(app, TutorialActivity.class).putExtra("fromMain", true)).setup().get();
        TextView button = tutorial.findViewById(R.id.btn_next);
        assertEquals(app.getString(R.string.ok_got_it), button.getText().toString());

        button.performClick();

        assertTrue(Prefs.getBoolean(app, "FIRST_TUTORIAL", false));
        assertEquals(TransLaunchFullAdsActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        Prefs.saveBoolean(app, "PREF_GRANT_PERMISSIONS", false);
        // Without fromMain and with permissions not done, the same button leads to
        // LanguageActivity.
        Robolectric.buildActivity(TutorialActivity.class).setup().get().findViewById(R.id.btn_next).performClick();
        assertEquals(LanguageActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void notificationTapIsRoutedThroughTheLaunchPathToTheNoteEditor() {
        returningUser(true, true);
        ShadowSettings.setCanDrawOverlays(true);
        // A notification tap for a note on /rec/a.m4a enters through AppNotificationActivity.
        Robolectric.buildActivity(AppNotificationActivity.class, new Intent(app, AppNotificationActivity.class)
                .putExtra("PARAM_FILE_PATH", "/rec/a.m4a").putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE")
                .putExtra("PARAM_FROM_NOTI", true)).setup();
        Intent intent = next();
        // The intent must pass through the splash screen, the launch screen and MainActivity in
        // that order, keeping the file path; each screen is built from it and given seven seconds.
        for (Class<?> screen : new Class<?>[]{SplashActivityV3New.class, TransLaunchFullAdsActivity.class, MainActivity.class}) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            assertEquals("/rec/a.m4a", intent.getStringExtra("PARAM_FILE_PATH"));
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // Intents without a component are skipped. If the queue empties first, intent becomes
            // null and the loop throws.
            do {
                intent = next();
            } while (intent.getComponent() == null);
        }
        // After MainActivity, the next explicit start is the note editor.
        assertEquals(AddNoteActivity.class.getName(), intent.getComponent().getClassName());
    }
}
