/*
 * Answering or starting a call first broadcasts a pause to the recording player, then starts
 * CallRecordService with the number and call type. Ending a call broadcasts the play flag and
 * schedules the stop. The static recordingStarted flag is shared by every receiver instance and is
 * what the delayed stop checks, so a start that comes within the delay cancels the stop. The two
 * static helpers switch the launcher entry on or off apart from the call flow.
 */
package com.teltarex.acr.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.teltarex.acr.activities.SplashActivityV3New;
import com.teltarex.acr.services.CallRecordService;

import app.callrecorder.AppLogger;
import app.receiver.CallStateReceiver;

/**
 * Turns call-state events into recording: answered incoming and started outgoing calls start
 * CallRecordService, while ended calls schedule its stop.
 */
public class OutgoingReceiver extends CallStateReceiver {
    /**
     * Extra keys and call-type values put on the CallRecordService start intent.
     */
    public static String NUMBER_KEY = "mob_no";
    public static String INCOMING_TYPE = "incomming";
    public static String OUTGOING_TYPE = "outgoing";
    public static String CALL_TYPE_KEY = "call_type";
    /**
     * Static, so every receiver instance sees the same value; it is true from a call start until
     * that call's end.
     */
    public static boolean recordingStarted = false;
    /**
     * Bound to the Looper of the thread that constructs the receiver; the delayed stop runs there.
     */
    public Handler handler = new Handler();

    public final void stopRecording(Context context) {
        if (context != null) {
            // On Android 9 and later the stop is asked for through the
            // ACTION_STOP_RECORDING_INTERNAL broadcast, and the method returns without calling
            // stopService. Earlier versions stop the service directly. A null context does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Intent intent = new Intent();
                intent.setAction("ACTION_STOP_RECORDING_INTERNAL");
                context.sendBroadcast(intent);
                return;
            }
            context.stopService(new Intent(context, CallRecordService.class));
        }
    }

    public final void sendPlayPauseBroadcast(Context context, boolean isPlay) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("ACTION_PLAY_PAUSE_RECORDING_PLAYER");
            // CallPlayerService's ControlReceiver acts only when isPlay is false, by pausing a
            // playing recording; true is ignored there.
            intent.putExtra("isPlay", isPlay);
            context.sendBroadcast(intent);
        }
    }

    public final void startRecordingService(Context context, String number, String callType) {
        AppLogger.log("OutgoingReceiver", "Callrecording service startService checking.." + number + "  " + callType);
        // Set before the empty-number check, so a call that has no number still cancels a pending
        // delayed stop.
        this.recordingStarted = true;
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(context, CallRecordService.class);
        intent.putExtra(NUMBER_KEY, number);
        intent.putExtra(CALL_TYPE_KEY, callType);
        // Marked running before the service actually starts, so an end that arrives right after
        // takes the delayed path.
        CallRecordService.isServiceRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public final void scheduleStopRecording(final Context context) {
        this.recordingStarted = false;
        AppLogger.log("OutgoingReceiver", "Callrecording service stopService checking.." + CallRecordService.isServiceRunning + "  " + this.recordingStarted);
        // Example: a call ends while the service is marked running, so recordingStarted turns
        // false and the stop is posted. If a new call starts within 1000 ms it sets the flag back
        // to true, and the runnable skips the stop.
        if (!CallRecordService.isServiceRunning) {
            stopRecording(context);
        } else {
            Handler handler = this.handler;
            if (handler != null) {
                // Wait a second so a call starting right after this one keeps the recorder running
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!OutgoingReceiver.this.recordingStarted) {
                            OutgoingReceiver.this.stopRecording(context);
                        }
                    }
                }, 1000L);
            }
        }
        AppLogger.log("OutgoingReceiver", "Hello in stopService " + context);
    }

    @Override
    public void onCallAnswered(Context context, String number) {
        AppLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onIncomingCallStarted " + number);
        sendPlayPauseBroadcast(context, false);
        startRecordingService(context, number, INCOMING_TYPE);
    }

    @Override
    public void onOutgoingCallEnded(Context context, String number) {
        AppLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onOutgoingCallEnded " + number);
        sendPlayPauseBroadcast(context, true);
        scheduleStopRecording(context);
    }

    @Override
    public void onOutgoingCallStarted(Context context, String number) {
        AppLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onOutgoingCallStarted " + number);
        sendPlayPauseBroadcast(context, false);
        startRecordingService(context, number, OUTGOING_TYPE);
    }

    /**
     * Ringing and an incoming call that has not been answered do nothing; recording of an incoming
     * call begins only in onCallAnswered.
     */
    @Override
    public void onRinging(Context context, String number) {
    }

    @Override
    public void onIncomingCallStarted(Context context, String number) {
    }

    @Override
    public void onIncomingCallEnded(Context context, String number) {
        AppLogger.log("OutgoingReceiver", "Hello OutgoingReceiver.onIncomingCallEnded " + number);
        sendPlayPauseBroadcast(context, true);
        scheduleStopRecording(context);
    }

    /**
     * DONT_KILL_APP keeps the app process running while the component state changes.
     */
    public static void enableSplashComponent(Context context) {
        try {
            // Any exception is ignored.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, "com.teltarex.acr.activities.SplashLauncher"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception unused) {
        }
    }

    public static void disableSplashComponent(Context context) {
        try {
            // Any exception is ignored. Only the launcher alias is disabled, so explicit starts of the
            // splash still work.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, "com.teltarex.acr.activities.SplashLauncher"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception unused) {
        }
    }
}
