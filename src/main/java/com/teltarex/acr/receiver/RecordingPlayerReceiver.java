/*
 * Passes the notification buttons built in CallPlayerService.showRecordingNotification on to
 * CallPlayerService. Each button becomes a service start whose action matches the broadcast
 * action. A null intent, a null action or any other action is ignored. On Android 8.0 and later
 * the start goes through startForegroundService, which requires the service to call
 * startForeground; CallPlayerService.onCreate does that on those versions.
 */
package com.teltarex.acr.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.teltarex.acr.services.CallPlayerService;

public class RecordingPlayerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // The case labels must match the action strings set in showRecordingNotification
            // exactly, or the button does nothing.
            switch (action) {
                case "Set_Swipe_Clear":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, CallPlayerService.class).setAction("Set_Swipe_Clear"));
                        return;
                    } else {
                        context.startService(new Intent(context, CallPlayerService.class).setAction("Set_Swipe_Clear"));
                        return;
                    }
                case "Set_Backward_Control_Action":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, CallPlayerService.class).setAction("Set_Backward_Control_Action"));
                        return;
                    } else {
                        context.startService(new Intent(context, CallPlayerService.class).setAction("Set_Backward_Control_Action"));
                        return;
                    }
                case "Set_Forward_Control_Action":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, CallPlayerService.class).setAction("Set_Forward_Control_Action"));
                        return;
                    } else {
                        context.startService(new Intent(context, CallPlayerService.class).setAction("Set_Forward_Control_Action"));
                        return;
                    }
                case "Set_Play_Pause_Action":
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // isPlaying carries the state to switch to, because the notification sets
                        // it to the opposite of the state it shows. An absent extra is read as
                        // true, which means play.
                        context.startForegroundService(new Intent(context, CallPlayerService.class).setAction("Set_Play_Pause_Action").putExtra("isPlaying", intent.getBooleanExtra("isPlaying", true)));
                        return;
                    } else {
                        context.startService(new Intent(context, CallPlayerService.class).setAction("Set_Play_Pause_Action").putExtra("isPlaying", intent.getBooleanExtra("isPlaying", true)));
                        return;
                    }
                default:
                    return;
            }
        }
    }
}
