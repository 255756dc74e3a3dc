/*
 * Sends the SDK's broadcasts through the application as the system delivers them, runs the
 * receivers the manifest declares on the main looper, and checks their effects. Those effects are
 * started services and activities, scheduled alarms, preferences, the client config and the
 * phone-call state. Helpers build package-scoped SDK intents, read the next alarm's TRIGGER_SEND
 * intent, and accept both conditions and mark the SDK initialised before the call tests. Call
 * tests send ringing, off-hook and idle in sequence, since the after-call screen depends on the
 * order of states seen. Calldorado.q runs after every test.
 */
package com.calldorado.android.actionreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.db.dao.EventDao;
import com.calldorado.android.db.dao.EventModel;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.ClientEntry;
import com.calldorado.data.ClientList;

import app.calls.PhoneStateData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.HashMap;

/** The SDK's broadcasts, sent as Android sends them, to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Client config of the SDK application instance, read by the assertions after each broadcast.
     */
    private final ClientConfig config = CalldoradoApplication.getInstance(app).getClientConfig();

    /**
     * All SDK actions share this prefix and are limited to the app's own package, so only this
     * app's receivers get them.
     */
    private Intent sdk(String action) {
        return new Intent("com.calldorado.android.intent." + action).setPackage(app.getPackageName());
    }

    /**
     * Broadcast delivery is queued on the main looper; idling it runs the receivers before the
     * next assertion.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Takes the next scheduled alarm and checks that it fires TRIGGER_SEND; the from extra names
     * the handler that scheduled it. Robolectric removes each alarm it returns, so repeated calls
     * read later alarms.
     */
    private String scheduledUpdateFrom() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.calldorado.android.intent.TRIGGER_SEND", fired.getAction());
        return fired.getStringExtra("from");
    }

    /**
     * Every phone-state broadcast carries the same incoming number, 5551234, whatever the state.
     */
    private void phoneState(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
    }

    /**
     * Accepts both conditions and marks the SDK initialised, then returns the shared
     * PhoneStateData that receivers update as a call progresses.
     */
    private PhoneStateData acceptedAndInitialised() {
        HashMap<Calldorado.Condition, Boolean> conditions = new HashMap<>();
        conditions.put(Calldorado.Condition.EULA, true);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, conditions);
        config.setSdkInitialized(true);
        return CalldoradoApplication.getInstance(app).getPhoneStateData();
    }

    /**
     * Returns null when no activity was started, so an absent screen can be asserted directly.
     */
    private String nextActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @After
    public void stopSdk() {
        Calldorado.q(app);
    }

    @Test
    public void anAnsweredCallEndsInTheAfterCallScreen() {
        PhoneStateData call = acceptedAndInitialised();
        Calldorado.o(app);

        // Ringing marks the call as incoming but opens no screen yet.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(call.isIncoming());
        assertNull(nextActivity());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        // Ringing, off-hook and idle in that order count as a completed call and open
        // CallerIdActivity.
        assertTrue(call.isCallCompleted());
        assertEquals("5551234", call.getRawPhoneNumber());
        assertEquals(CallerIdActivity.class.getName(), nextActivity());

        // a second IDLE broadcast of the same hang-up opens nothing more
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(nextActivity());
    }

    @Test
    public void aMissedCallOpensTheScreenOnlyWhileTheSdkRuns() {
        PhoneStateData call = acceptedAndInitialised();
        // Before Calldorado.o is called, ringing followed by idle opens no screen.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(nextActivity());

        Calldorado.o(app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // After the call to Calldorado.o, the same unanswered sequence is not a completed call,
        // yet it still opens CallerIdActivity.
        assertFalse(call.isCallCompleted());
        assertEquals(CallerIdActivity.class.getName(), nextActivity());
    }

    @Test
    public void configBroadcastsReachTheirHandlers() {
        // Boot completion schedules a TRIGGER_SEND alarm tagged reschedule.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("reschedule", scheduledUpdateFrom());
        nextService(); // the app's own BootReceiver starts its record service on the same broadcast

        // A package-replaced broadcast records the upgraded version in the calldorado_upgrade
        // preferences and schedules its own update.
        send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        assertTrue(app.getSharedPreferences("calldorado_upgrade", 0).contains("upgraded_to_version"));
        assertEquals("PackageReplacedHandler", scheduledUpdateFrom());

        send(sdk("WIC_POSITION").putExtra("wicPosition", 3));
        assertEquals(3, config.getWicPosition());

        send(sdk("SET_CUSTOM_ICON").putExtra("icon", "https://example.com/i.png"));
        assertEquals("https://example.com/i.png", XMLAttributes.getInstance(app).getCustomIcon());

        send(sdk("MAKE_CALL").putExtra("phone", "5551234"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5551234"), dial.getData());

        send(sdk("PREMIUMUPDATE"));
        assertEquals(GoogleSyncService.class.getName(), nextService().getComponent().getClassName());

        // CONTACT_MANUAL forwards its JSON unchanged inside the bundle extra of a
        // CalldoradoCommunicationService start.
        send(sdk("CONTACT_MANUAL").putExtra("contact-manual-data", "{\"name\":\"Ann\"}"));
        Intent request = nextService();
        assertEquals(CalldoradoCommunicationService.class.getName(), request.getComponent().getClassName());
        assertEquals("{\"name\":\"Ann\"}", request.getBundleExtra("bundle").getString("contact-manual-data"));

        send(sdk("TRIGGER_SEND").putExtra("from", "test"));
        assertEquals("trigger-send", nextService().getBundleExtra("bundle").getString("type"));

        // SPAM_REQUEST stores an event for the spam number, with category SPAM and, for
        // screen_type 3, type MISSED, and then starts a spam-add request.
        send(sdk("SPAM_REQUEST").putExtra("screen_type", 3).putExtra("spam-number", "5559876")
                .putExtra("spam-status", "spam"));
        EventModel event = EventDao.getInstance(app).getEvents().get(0);
        assertEquals(EventModel.EventCategory.SPAM, event.category);
        assertEquals(EventModel.EventType.MISSED, event.type);
        assertEquals("5559876", event.number);
        assertEquals("spam-add", nextService().getStringExtra("type"));

        // TARGETING parses the JSON extra, and the gender lands on the targeting manager.
        send(sdk("TARGETING").putExtra("targeting_info", "{\"age\":\"30\",\"gender\":\"f\"}"));
        assertEquals("f", CalldoradoApplication.getInstance(app).getTargetingManager().getTargetingInfo().gender);

        // HEARTBEAT only updates a clid already in the config's client list; its last-seen time
        // moves from 0 to a positive value.
        ClientList clients = new ClientList(new Date());
        clients.getEntries().add(new ClientEntry("peer", 0L));
        config.setClientList(clients);
        send(sdk("HEARTBEAT").putExtra("clid", "peer"));
        assertTrue(clients.findByClid("peer").getLastSeen() > 0L);
    }

    @Test
    public void settingsFromTheHostAppAreAppliedOnceAndScheduleAnUpdate() {
        // The first PRIORITY broadcast with both flags off turns off WIC and missed-call, counts
        // one setting change and schedules an update.
        send(sdk("PRIORITY").putExtra("wic", false).putExtra("missed_call", false));
        assertFalse(config.getSetting().isWicEnabled());
        assertFalse(config.getSetting().isMissedCall());
        assertEquals(1, config.getSettingChangeCount());
        assertEquals("SettingsIntentHandler", scheduledUpdateFrom());

        // Repeating a value that is already set does not count as another change.
        send(sdk("PRIORITY").putExtra("wic", false));
        assertEquals(1, config.getSettingChangeCount());

        // another SDK app names its partner id: this app keeps the one it was told
        send(sdk("PRIORITY").putExtra("clid", "peer").putExtra("spid", "7"));
        // The spid from the broadcast is still recorded as the last one received.
        assertEquals("7", CalldoradoApplication.getInstance(app).getSpidStore().getLastSpid());
    }

    @Test
    public void initAndPacemakerFailOnTheirEmptyKeyTablesWhileTheChainRunsOn() {
        send(sdk("INITSDK").putExtra("from", "test"));
        // INITSDK handling leaves the config uninitialised.
        assertFalse(config.isInitialized());

        // Sent without idling, so the handler's StringIndexOutOfBoundsException comes out of the
        // idle() call below, where assertThrows catches it.
        app.sendBroadcast(sdk("PACEMAKER").putExtra("CALLDORADO_PACKAGES_EXTRA", new byte[16])
                .putExtra("CALLDORADO_PACKAGES_EXTRA_2", new byte[16]).putExtra("CALLDORADO_PACKAGES_EXTRA_3", "peer"));
        assertThrows(StringIndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());

        // A later broadcast is still handled, so the earlier exception does not stop the
        // receivers.
        send(sdk("WIC_POSITION").putExtra("wicPosition", 2));
        assertEquals(2, config.getWicPosition());
    }
}
