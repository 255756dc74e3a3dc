// Stand-in for the caller-ID SDK's ad preloading service: there is no ad network here, so a
// started load ends at once with no ad.
package com.calldorado.android.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calldorado.android.CalldoradoLog;

public class AdLoadingService extends Service {

    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, AdLoadingService.class);
        intent.putExtra("reason", reason);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            CalldoradoLog.warn("AdLoadingService", "not started from the background: " + reason);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug("AdLoadingService", "no ad network, nothing loaded");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
