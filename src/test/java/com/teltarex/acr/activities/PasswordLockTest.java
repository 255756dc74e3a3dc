/*
 * Exercises the PIN lock end to end: setting a PIN, the lock page on return from the background,
 * the launch route through it, and the recovery question. Digits are entered by clicking keypad
 * views found by the resource name key_ plus the digit. Each screen launched by another is built
 * from that exact intent with follow, so extras travel on as they would in the app. The lock is
 * turned on by writing the stored PIN and the show-password switch straight into Prefs.
 * BaseActivity.wasStopped is static, so it is reset before every test to keep a stop in one test
 * from locking the next.
 */
package com.teltarex.acr.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import com.teltarex.acr.R;
import com.teltarex.acr.engine.TransLaunchFullAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.base.BaseActivity;
import app.callrecorder.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BaseActivity.wasStopped = false;
    }

    private static void type(Activity activity, String keys) {
        for (char c : keys.toCharArray()) {
            // A character with no matching key_ view makes the lookup find nothing, and the click
            // then fails.
            int id = activity.getResources().getIdentifier("key_" + c, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private static void next(ChangePasswordActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Next lives in the toolbar menu, so it is fired as a menu action rather than as a view
        // click.
        toolbar.getMenu().performIdentifierAction(R.id.menu_next, 0);
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup then idle leaves the activity resumed, with everything it posted already run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Pops the next launch from the given activity and asserts its class before building it
        // from that same intent, so its extras carry over.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return start(cls, started);
    }

    private void lock(String pin) {
        // Both keys are needed: the stored PIN, and the switch that makes a return to the app ask
        // for it.
        Prefs.saveString(context, "PREF_SAVE_PASSWORD", pin);
        Prefs.saveBoolean(context, "PREF_SHOW_PASSWORD", true);
    }

    @Test
    public void pinIsSetWithFourToSixDigitsConfirmedTwiceThenRecoveryIsOffered() {
        ChangePasswordActivity activity = start(ChangePasswordActivity.class, new Intent());
        EditText pin = activity.findViewById(R.id.etv_pin);

        type(activity, "123");
        // Three digits are too few, so Next sets an error and stays on the step.
        next(activity);
        assertNotNull(pin.getError());
        type(activity, "4567");
        // Typing 4567 after 123 leaves 123456 in the field: the seventh key is dropped, because
        // the field holds at most six digits.
        assertEquals("123456", pin.getText().toString());
        next(activity);
        // A valid PIN moves to the confirmation step, which is shown in tv_msg.
        assertEquals(activity.getString(R.string.confirm_password),
                ((TextView) activity.findViewById(R.id.tv_msg)).getText().toString());

        // A mismatch sets an error and keeps the step. Deleting the last digit and typing 6 turns
        // 123457 into 123456, which matches and is saved.
        type(activity, "123457");
        next(activity);
        assertEquals(activity.getString(R.string.password_not_matched), pin.getError().toString());
        activity.findViewById(R.id.key_delete).performClick();
        type(activity, "6");
        next(activity);

        assertEquals("123456", Prefs.getStringWithDefault(context, "PREF_SAVE_PASSWORD", ""));
        assertTrue(activity.isFinishing());
        // On success the screen finishes and opens ShowFragmentActivity with type
        // SET_PASSWORD_RECOVERY, for setting up recovery.
        Intent recovery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowFragmentActivity.class.getName(), recovery.getComponent().getClassName());
        assertEquals("SET_PASSWORD_RECOVERY", recovery.getStringExtra("type"));
    }

    @Test
    public void returningToTheAppAsksThePinAndOnlyTheRightOneUnlocks() {
        lock("2580");
        ActivityController<ChangePasswordActivity> screen =
                Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        // pause, stop and restart imitate leaving the app and coming back. With the lock on, the
        // restart must launch PasswordPageActivity.
        screen.pause().stop().restart();

        Intent lockIntent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PasswordPageActivity.class.getName(), lockIntent.getComponent().getClassName());
        ActivityController<PasswordPageActivity> pageController =
                Robolectric.buildActivity(PasswordPageActivity.class, lockIntent).setup();
        PasswordPageActivity page = pageController.get();
        EditText pin = page.findViewById(R.id.etv_pin);
        // A wrong six-digit PIN is checked as soon as it is typed, with no Next action, and leaves
        // the page open with an error.
        type(page, "123456");
        assertEquals(page.getString(R.string.wrong_pin), pin.getError().toString());
        assertFalse(page.isFinishing());
        // leaving and coming back to the lock page itself does not stack a second one
        pageController.pause().stop().restart().resume();
        // Restarting the lock page itself must not start a second lock page.
        assertNull(shadowOf(page).getNextStartedActivity());

        // key_clear empties the field before the right PIN. A correct PIN finishes the page and
        // starts nothing, so the screen beneath shows again.
        page.findViewById(R.id.key_clear).performClick();
        type(page, "2580");
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // without the switch, a return shows nothing
        Prefs.saveBoolean(context, "PREF_SHOW_PASSWORD", false);
        // With the switch off, the same return starts nothing.
        screen.pause().stop().restart();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void launchRouteOpensTheTabbedHomeAfterThePinAndANotificationItsFile() {
        lock("1357");
        // With full_ads_type Launch, the launch screen sends the user through the lock page first
        // when the lock is on.
        Intent launch = new Intent(context, TransLaunchFullAdsActivity.class).putExtra("full_ads_type", "Launch");
        PasswordPageActivity page = follow(start(TransLaunchFullAdsActivity.class, launch), PasswordPageActivity.class);
        type(page, "1357");
        HomePageActivity home = follow(page, HomePageActivity.class);
        // After unlocking on this route, the tabbed home page opens with two tabs.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());

        page = follow(start(TransLaunchFullAdsActivity.class, launch), PasswordPageActivity.class);
        // Back on the lock page starts the system home screen instead of showing the app.
        page.onBackPressed();
        assertTrue(shadowOf(page).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // a notification's note goes on through the saved home page after the unlock
        launch.putExtra("PARAM_FILE_PATH", "/rec/a.m4a").putExtra("PARAM_FILE_TYPE", "PARAM_FILE_NOTE").putExtra("PARAM_FROM_NOTI", true);
        // The launch intent was changed in place above, so it now carries the note extras. After
        // the unlock they reach MainActivity, which then starts AddNoteActivity.
        page = follow(start(TransLaunchFullAdsActivity.class, launch), PasswordPageActivity.class);
        type(page, "1357");
        assertEquals(AddNoteActivity.class.getName(), shadowOf(follow(page, MainActivity.class))
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoverySetAfterANewPinShowsTheForgottenPin() {
        lock("4321");
        Intent setUp = new Intent(context, ShowFragmentActivity.class).putExtra("type", "SET_PASSWORD_RECOVERY");
        ShowFragmentActivity screen = start(ShowFragmentActivity.class, setUp);
        ((EditText) screen.findViewById(R.id.et_question)).setText("First pet?");
        ((EditText) screen.findViewById(R.id.et_answer)).setText("Rex");
        // With a PIN already stored, saving a question and an answer finishes the recovery screen.
        screen.findViewById(R.id.btn_recovery).performClick();
        assertTrue(screen.isFinishing());

        PasswordPageActivity page = start(PasswordPageActivity.class, new Intent());
        View forgot = page.findViewById(R.id.ibtn_forget_password);
        // Once recovery is set, the lock page shows the forgotten-PIN button.
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();

        ShowFragmentActivity recovery = follow(page, ShowFragmentActivity.class);
        assertEquals("First pet?", ((TextView) recovery.findViewById(R.id.et_question)).getText().toString());
        EditText answer = recovery.findViewById(R.id.et_answer);
        TextView message = recovery.findViewById(R.id.tv_recovery_msg);
        // A wrong answer sets an error.
        answer.setText("Max");
        recovery.findViewById(R.id.btn_recovery).performClick();
        assertNotNull(answer.getError());
        // The right answer with different case and surrounding spaces is accepted, so answers are
        // compared trimmed and without regard to case. The message then shows the stored PIN 4321.
        answer.setText(" rex ");
        recovery.findViewById(R.id.btn_recovery).performClick();
        assertTrue(message.getText().toString().contains("4321"));
    }

    @Test
    public void settingActionOpensTheSettingsScreenNotRecovery() {
        ShowFragmentActivity host = start(ShowFragmentActivity.class,
                new Intent(context, ShowFragmentActivity.class).putExtra("type", "SETTING"));
        // The SETTING type only forwards: the host finishes at once and starts SettingActivity.
        assertTrue(host.isFinishing());
        assertEquals(SettingActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
