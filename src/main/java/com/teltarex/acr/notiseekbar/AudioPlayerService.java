/*
 * Keeps a started, unbound service alive for a media notification. Every start asks a
 * MediaNotificationManager to show its notification, and the manager is created once per service
 * instance on the first start. The static running flag is true from onCreate until onDestroy.
 */
package com.teltarex.acr.notiseekbar;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.teltarex.acr.AppApplication;

import app.audio.MediaNotificationManager;

public class AudioPlayerService extends Service {
    public static boolean running;
    public MediaNotificationManager controller;

    public void shutdown() {
        stopSelf();
    }

    public void showForegroundNotification(int id, Notification notification) {
        startForeground(id, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, a service started with startForegroundService must call
            // startForeground soon after, so a default notification is posted here under id 4.
            startForeground(4, AppApplication.getDefaultNotification(this));
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.controller == null) {
            this.controller = new MediaNotificationManager(this);
        }
        this.controller.startNotification();
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }
}
