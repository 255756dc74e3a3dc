/*
 * Runs CallRecordService through the paths that start and stop it: phone-state broadcasts to the
 * app's receivers, direct start intents carrying a number and call type, and boot. Robolectric
 * only records requested starts, so phoneState forwards each one to a single controller. That
 * keeps one service instance across a call's states, as a real running service would. setUp resets
 * the static flags the receivers and service share. The checks read the files AppUtils lists and
 * the notification posted under id 1.
 */
package com.teltarex.acr.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.teltarex.acr.receiver.OutgoingReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.model.RecordingId;
import app.receiver.CallStateReceiver;

@RunWith(RobolectricTestRunner.class)
public class CallRecordServiceTest {
    private Application app;
    /**
     * Created at the first record-service start and reused after that, so each later phone state
     * reaches the same instance.
     */
    private ServiceController<CallRecordService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Prefs.saveString(app, "PREF_RECORDING_PATH", new File(app.getCacheDir(), "rec").getPath());
        // static state outlives a test inside the same sandbox
        CallStateReceiver.isRinging = false;
        OutgoingReceiver.recordingStarted = false;
        CallRecordService.isServiceRunning = false;
        CallRecordService.startedByApp = false;
    }

    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+91 98765 43210");
        // The incoming number is always present, though the receiver may not pass it on. The idle
        // runs the receivers before the started services are drained.
        app.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
        // runs the record service start the receiver asked for, as the system would
        Intent started;
        // Drains every recorded start and skips those for other services, so the queue is empty
        // for the next phone state.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (!isRecordService(started)) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(CallRecordService.class, started).create();
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private boolean isRecordService(Intent intent) {
        return new ComponentName(app, CallRecordService.class).equals(intent.getComponent());
    }

    private File[] recordings() {
        File[] files = AppUtils.listRecordings(app);
        // A null from listRecordings counts as no files, so the length checks never throw.
        return files == null ? new File[0] : files;
    }

    private Notification recordedNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void answeredCallLeavesOneRecordingNamedByNumberAndType() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // Ringing, answer and hang-up in turn. The extra second lets the service finish saving
        // before the folder is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        File[] files = recordings();
        assertEquals(1, files.length);
        // API 28+: the receiver hands on "Private Number" for every call
        assertEquals("Private Number", AppUtils.extractPhoneNumber(files[0].getName()));
        // true means "incomming" in the list's reading
        assertTrue(AppUtils.isIncomingCall(files[0].getName()));
        // Tapping the saved-recording notification opens that file in the player.
        Intent open = shadowOf(recordedNotification().contentIntent).getSavedIntent();
        assertEquals(files[0].getPath(), open.getStringExtra("PARAM_FILE_PATH"));
        assertEquals("PARAM_FILE_PLAYER", open.getStringExtra("PARAM_FILE_TYPE"));
    }

    @Test
    public void callStartingWithinASecondOfTheLastEndKeepsRecording() {
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(recordedNotification());
        assertEquals(1, recordings().length);
    }

    /**
     * A start intent with the keys OutgoingReceiver uses, marked as an outgoing call.
     */
    private static Intent call(Application app, String number) {
        Intent intent = new Intent(app, CallRecordService.class);
        intent.putExtra(OutgoingReceiver.NUMBER_KEY, number);
        intent.putExtra(OutgoingReceiver.CALL_TYPE_KEY, OutgoingReceiver.OUTGOING_TYPE);
        return intent;
    }

    @Test
    public void ignoredNumberLeavesNoRecording() {
        RecordingId ignored = new RecordingId();
        ignored.title = "Bob";
        // The key lacks the +91 prefix, yet the test expects it to match "+91 98765 43210". With
        // PREF_CONTACT_RECORD_ID at 2, create, start and destroy must leave no file.
        ignored.key = "98765 43210";
        ArrayList<RecordingId> list = new ArrayList<>();
        list.add(ignored);
        Prefs.saveList(app, "PREF_LIST_IGNORED", list);
        Prefs.saveInt(app, "PREF_CONTACT_RECORD_ID", 2);

        Robolectric.buildService(CallRecordService.class, call(app, "+91 98765 43210"))
                .create().startCommand(0, 1).destroy();

        assertEquals(0, recordings().length);
    }

    @Test
    public void timeLimitEndsTheRecording() {
        // With PREF_NO_CALL_LIMIT off, a limit of 30 is read as 30 s of the looper clock. At 29 s
        // nothing is saved, and one more second ends the recording, posts the notification and
        // leaves one file.
        Prefs.saveBoolean(app, "PREF_NO_CALL_LIMIT", false);
        Prefs.saveInt(app, "PREF_RECORDING_TIME_LIMIT", 30);
        Robolectric.buildService(CallRecordService.class, call(app, "12345")).create().startCommand(0, 1);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(recordedNotification());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(recordedNotification());
        assertEquals(1, recordings().length);
    }

    @Test
    public void bootStartsTheRecordService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();

        Intent started;
        boolean recordService = false;
        // Other services may start on boot too, so the whole queue is scanned for any start aimed
        // at CallRecordService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            recordService |= isRecordService(started);
        }
        assertTrue(recordService);
    }
}
