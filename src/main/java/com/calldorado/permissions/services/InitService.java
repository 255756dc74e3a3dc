/*
 * A started and bindable service whose real work happens once per creation: onCreate marks init as
 * allowed in the client configuration, registers a loading-event callback, and then sends the init
 * broadcast tagged with this service's name. The callback logs start and finish, and on error
 * hands empty permission data to the permission handler. Callers use start(); onStartCommand only
 * logs and returns START_NOT_STICKY, so repeated starts of a running service do nothing further.
 */
package com.calldorado.permissions.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.InitHandler;
import com.calldorado.android.kXt;
import com.calldorado.permissions.CalldoradoPermissionHandler;

public class InitService extends Service implements kXt {
    public static final String TAG = InitService.class.getSimpleName();

    public static void start(Context context, String parentTag) {
        Intent serviceIntent = new Intent(context, InitService.class);
        // The caller's tag travels as the intent action, though onStartCommand never reads it.
        serviceIntent.setAction(parentTag);
        context.startService(serviceIntent);
    }


    public final IBinder binder = new LocalBinder();


    /**
     * Logs only when connectivity comes back; a false value is ignored.
     */
    @Override
    public final void a(final boolean connected) {
        if (connected) {
            CalldoradoLog.info(TAG, "Network restored!");
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalldoradoLog.debug(TAG, "onCreate: we startin' alright!");
        // Set before the init broadcast is sent at the end of onCreate.
        CalldoradoApplication.getInstance(this).getClientConfig().setInitAllowed(true);
        CalldoradoEventsManager.b().d(new CalldoradoEventsManager.CalldoradoEventCallback() {
            @Override
            public final void a() {
                CalldoradoLog.info(TAG, "onLoadingFinished");
            }

            @Override
            public final void b() {
                CalldoradoLog.info(TAG, "onLoadingStarted");
            }

            @Override
            public final void c(String errormsg) {
                CalldoradoLog.error(TAG, "onLoadingError = " + errormsg);
                // Passes empty permission and result arrays plus a label naming this call site.
                CalldoradoPermissionHandler.o(InitService.this, new String[]{}, new int[]{}, "InitService.onLoadingError()");
            }
        });

        InitHandler.sendInitBroadcast(this, TAG);
    }

    @Override
    public void onDestroy() {
        CalldoradoLog.info(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug(TAG, "onStartCommand - Start id=" + startId + ", flags=" + flags);
        // If the process is killed, the system does not recreate the service to redeliver this
        // start.
        return START_NOT_STICKY;
    }

    public final class LocalBinder extends Binder {
    }
}
