/*
 * Starts CallRecordService after the device finishes booting. Both the record-calls and
 * running-notification preferences must be on, and each counts as on when unset. The start happens
 * only on Android 9 (API 28) and later.
 */
package com.teltarex.acr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltarex.acr.services.CallRecordService;

import app.callrecorder.Prefs;

public class BootReceiver extends BroadcastReceiver {
    public final void startRecordService(Context context) {
        Intent intent = new Intent(context, CallRecordService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a start from the background must use startForegroundService, and
            // the service must then call startForeground.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean shouldStart;
        boolean runningNotification = Prefs.getBoolean(context, "PREF_RUNNING_NOTIFICATION", true);
        // A null intent, or any action other than boot-completed, leaves shouldStart false
        // whatever the preferences say.
        if (Prefs.getBoolean(context, "PREF_RECORD_CALLS", true) && intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && runningNotification) {
            shouldStart = true;
        } else {
            shouldStart = false;
        }
        if (shouldStart && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            startRecordService(context);
        }
    }
}
