/*
 * Runs as a foreground service that owns at most one active Recorder. It starts recording when a
 * start command carries a phone number, and ends it on the stop broadcast, at the time limit, or
 * when the service is destroyed. onStartCommand decides between recording and just staying alive.
 * startRecording applies the user's filters, opens the file and arms the limit; stopRecording
 * cancels the limit, stops the recorder and posts the saved-recording notification. The static
 * flags can be read from outside to learn whether the service runs and whether the app, not a
 * call, is keeping it alive.
 */
package com.teltarex.acr.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.teltarex.acr.AppApplication;
import com.teltarex.acr.R;
import com.teltarex.acr.activities.AppNotificationActivity;
import com.teltarex.acr.receiver.OutgoingReceiver;

import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.model.RecordingId;
import media.recorder.CallRecorder;
import media.recorder.Recorder;

import java.io.File;

/**
 * Records calls. A start with "mob_no" and "call_type" (from OutgoingReceiver) records that call
 * into the recordings folder; the recording ends on "ACTION_STOP_RECORDING_INTERNAL" (API 28+), at
 * the time limit, or when the service is stopped. A start without a number (app, boot, settings)
 * only keeps the service running in the foreground for the next call.
 */
public class CallRecordService extends Service {
    /**
     * Set in onCreate and onStartCommand, and cleared only in onDestroy.
     */
    public static boolean isServiceRunning = false;
    /**
     * True once any start arrives without a number; while it is set, the stop broadcast ends the
     * recording but leaves the service running.
     */
    public static boolean startedByApp = false;

    private Recorder recorder;
    /**
     * Together with recordingNumber, describes the active call and feeds the notification in
     * stopRecording.
     */
    private File recordingFile;
    private String recordingNumber;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeLimitReached = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopRecording();
            if (!startedByApp) {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        // Foreground id 2 differs from the saved-recording notification's id 1, so posting one
        // never replaces the other.
        startForeground(2, AppApplication.buildNotification(this, true));
        IntentFilter filter = new IntentFilter("ACTION_STOP_RECORDING_INTERNAL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported; this one takes
            // broadcasts only from the app itself.
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isServiceRunning = true;
        // A START_STICKY restart delivers a null intent, which is handled like an app start.
        String number = intent == null ? null : intent.getStringExtra(OutgoingReceiver.NUMBER_KEY);
        if (TextUtils.isEmpty(number)) {
            startedByApp = true;
        } else if (recorder == null) {
            // A call that starts while one is still recorded is kept in the same file.
            startRecording(number, intent.getStringExtra(OutgoingReceiver.CALL_TYPE_KEY));
        }
        return START_STICKY;
    }

    /**
     * PREF_CONTACT_RECORD_ID: 0 records every number, 1 only numbers on PREF_LIST_SELECTED, 2 every
     * number except those on PREF_LIST_IGNORED.
     */
    public static boolean shouldRecord(Context context, String number) {
        if (!Prefs.getBoolean(context, "PREF_RECORD_CALLS", true)) {
            return false;
        }
        // With no stored mode, 0 records every number.
        int mode = Prefs.getInt(context, "PREF_CONTACT_RECORD_ID", 0);
        RecordingId id = new RecordingId();
        id.key = number;
        if (mode == 1) {
            return Prefs.getRecordings(context, "PREF_LIST_SELECTED").contains(id);
        } else if (mode == 2) {
            return !Prefs.getRecordings(context, "PREF_LIST_IGNORED").contains(id);
        }
        return true;
    }

    public final void startRecording(String number, String callType) {
        // A filtered-out number leaves recorder null, so a later start for another call can still
        // record.
        if (!shouldRecord(this, number)) {
            return;
        }
        int format = Prefs.getInt(this, "PREF_AUDIO_FORMAT", 0);
        // The call type goes in the name's second field, where AppUtils.isIncomingCall reads it.
        File file = AppUtils.getRecordingFile(this, number, callType, format);
        Recorder callRecorder = new CallRecorder(Prefs.getInt(this, "PREF_AUDIO_SOURCE", 0), format);
        try {
            // If starting fails, the file is removed and no fields are set, so nothing is left to
            // stop.
            callRecorder.start(file);
        } catch (Exception e) {
            Log.e("CallRecordService", "Recording could not start", e);
            file.delete();
            return;
        }
        recorder = callRecorder;
        recordingFile = file;
        recordingNumber = number;
        // PREF_RECORDING_TIME_LIMIT is in seconds; -1 with PREF_NO_CALL_LIMIT means no limit.
        int limit = Prefs.getInt(this, "PREF_RECORDING_TIME_LIMIT", -1);
        if (!Prefs.getBoolean(this, "PREF_NO_CALL_LIMIT", true) && limit > 0) {
            // A limit of 90 stops the recording after 90,000 ms.
            handler.postDelayed(timeLimitReached, limit * 1000L);
        }
        boolean incoming = OutgoingReceiver.INCOMING_TYPE.equals(callType);
        // Incoming calls show the toast by default; outgoing calls show it only when the user
        // turns it on.
        if (incoming ? Prefs.getBoolean(this, "PREF_SHOW_INCOMING_TOAST", true)
                : Prefs.getBoolean(this, "PREF_SHOW_OUTGOING_TOAST", false)) {
            Toast.makeText(this, R.string.record_started, Toast.LENGTH_SHORT).show();
        }
    }

    public final void stopRecording() {
        // The limit is cancelled before the null check, so a stale timer is cleared even when
        // nothing is recording; a repeated call just returns at the check.
        handler.removeCallbacks(timeLimitReached);
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder = null;
        if (Prefs.getBoolean(this, "PREF_NOTIFICATION", true)) {
            showRecordedNotification(recordingFile, recordingNumber);
        }
        recordingFile = null;
    }

    /**
     * Notification 1 (cleared when MainActivity opens): a tap opens the player, the action the
     * note editor, both through AppNotificationActivity.
     */
    public final void showRecordedNotification(File file, String number) {
        // Android 8 and later need a channel id, and "default" is used.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, "default") : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.record_saved))
                .setContentText(number)
                .setAutoCancel(true)
                .setContentIntent(openFile(file, "PARAM_FILE_PLAYER", 1))
                .addAction(0, getString(R.string.record_add_note), openFile(file, "PARAM_FILE_NOTE", 2));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    /**
     * Request codes 1 and 2 keep the tap and the action as separate PendingIntents. Extras don't
     * tell PendingIntents apart, so with one shared code, FLAG_UPDATE_CURRENT would make both open
     * the same file type.
     */
    private PendingIntent openFile(File file, String type, int requestCode) {
        Intent intent = new Intent(this, AppNotificationActivity.class);
        intent.putExtra("PARAM_FILE_PATH", file.getPath());
        intent.putExtra("PARAM_FILE_TYPE", type);
        intent.putExtra("PARAM_FROM_NOTI", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Stopping first saves and announces any active recording before the receiver is removed
        // and the flags reset.
        stopRecording();
        unregisterReceiver(stopReceiver);
        isServiceRunning = false;
        startedByApp = false;
        super.onDestroy();
    }
}
