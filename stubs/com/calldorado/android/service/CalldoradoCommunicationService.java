// Stand-in for the caller-ID SDK's service that sends requests to the SDK server: the request is
// handed to the service, which has no server to reach and drops it.
package com.calldorado.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calldorado.android.CalldoradoLog;

public class CalldoradoCommunicationService extends Service {

    public static final String TAG = CalldoradoCommunicationService.class.getSimpleName();

    public static void send(Context context, Intent intent, String from) {
        start(context, intent, from);
    }

    public static void start(Context context, Intent intent, String from) {
        intent.setClass(context, CalldoradoCommunicationService.class);
        intent.putExtra("from", from);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug(TAG, "no SDK server, request from "
                + (intent != null ? intent.getStringExtra("from") : null) + " not sent");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
