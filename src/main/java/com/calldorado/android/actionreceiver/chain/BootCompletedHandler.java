/*
 * Re-arms scheduled work when the device boots and hands every other intent down the handler
 * chain. A boot intent notifies the stats receiver, reschedules updates, may start ad loading and
 * schedules alarms. It only acts while the inherited enabled flag is set; otherwise even a boot
 * intent is passed to next.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.analytics.alarm.AlarmScheduler;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;

import app.calls.UpdateScheduler;

public class BootCompletedHandler extends ReceiverChainBase {

    public static final String logTag = "LLm";

    public BootCompletedHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        // The action must be non-null, because equals is called on getAction() directly.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && enabled) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;
            StatsReceiver.onBootCompleted(context);
            (new UpdateScheduler()).reschedule(context);
            // Ad loading starts at boot only when the client config's ad loading mode is 4; any
            // other mode skips it.
            if (CalldoradoApplication.getInstance(context).getClientConfig().getAdLoadingMode() == 4) {
                // From Android 8.0 (O) a job is scheduled instead of starting the service
                // directly. Both paths pass the same REBOOT_INTENT tag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AdLoadingJobService.schedule(context, "REBOOT_INTENT");
                } else {
                    AdLoadingService.start(context, "REBOOT_INTENT");
                }
            }
            AlarmScheduler.schedule(context);
        } else if (next != null) {
            next.handle(intent);
        }
    }
}
