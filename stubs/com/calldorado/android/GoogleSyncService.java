// Stand-in for the caller-ID SDK's premium-state sync with Google Play: without the store it has
// nothing to sync, and stops.
package com.calldorado.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GoogleSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug("GoogleSyncService", "no store to sync with");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
