/*
 * On startup, the application creates the "default" notification channel on Android O and later,
 * caches a default notification, and initializes the Audience Network ads SDK; attachBaseContext
 * first hands the base context to ContextInitializer. buildNotification produces the
 * recording-status notification for calls or the player, with text chosen by isCall and a
 * deep-link tap action only for calls. Both static methods write the shared notification field and
 * use the "default" channel id that createChannel registers.
 */
package com.teltarex.acr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.facebook.ads.AudienceNetworkAds;

import core.app.BaseApplication;
import core.app.links.actions.IntentActions;
import platform.context.ContextInitializer;

public class AppApplication extends BaseApplication {
    /**
     * buildNotification overwrites this on every call, while getDefaultNotification fills it only
     * when null.
     */
    public static Notification notification;

    public static Notification getDefaultNotification(Context context){
        if (notification == null) {
            notification = new Notification.Builder(context, "default").build();
        }
        return notification;
    }

    public static Notification buildNotification(Context context, boolean isCall) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.custom_default_notification);

        if (isCall) {
            remoteViews.setTextViewText(R.id.title, context.getResources().getString(R.string.call_recording_active));
            remoteViews.setTextViewText(R.id.sub_title, context.getResources().getString(R.string.must_active_call_record));
        } else {
            remoteViews.setTextViewText(R.id.title, context.getResources().getString(R.string.player_recording_active));
            remoteViews.setTextViewText(R.id.sub_title, context.getResources().getString(R.string.must_active_call_player));
        }

        Notification.Builder builder;
        // Channel ids exist only from Android O on, so older versions use the channel-less
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "default");
        } else {
            builder = new Notification.Builder(context);
        }

        Intent statusActIntent = new Intent(IntentActions.ACTION_DEEP_LINK);
        statusActIntent.addCategory(Intent.CATEGORY_DEFAULT);
        statusActIntent.putExtra("click_type","deeplink");
        statusActIntent.putExtra("click_value", "_splash_launch");
        statusActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent.getActivity(context, 0, statusActIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent intentPermanantNotificationPrompt = new Intent(IntentActions.ACTION_DEEP_LINK);
        intentPermanantNotificationPrompt.addCategory(Intent.CATEGORY_DEFAULT);
        intentPermanantNotificationPrompt.putExtra("click_type", "deeplink");
        // The click_type and click_value extras carry the deep-link destination to whichever
        // activity handles ACTION_DEEP_LINK.
        intentPermanantNotificationPrompt.putExtra("click_value", "DL_PERMANENT_NOTIFCATION_PROMPT");
        intentPermanantNotificationPrompt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
        // reused and its extras are replaced by these.
        PendingIntent bActivityPendingInt = PendingIntent.getActivity(context, 0,
                intentPermanantNotificationPrompt, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(false)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setContent(remoteViews);
        // Only the call variant gets a tap action; tapping the player notification opens nothing.
        if (isCall) {
            builder.setContentIntent(bActivityPendingInt);
        }
        notification = builder.build();
        // The flags are OR-ed onto whatever the builder already set, adding auto-cancel and
        // no-clear.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
        return notification;

    }

    @Override
    public void attachBaseContext(Context ctx) {
        super.attachBaseContext(ctx);

        ContextInitializer.initialize(ctx);
    }


    /**
     * Called only from setupNotificationChannel after its SDK check; the channel id must match the
     * "default" id used by both notification builders.
     */
    public final void createChannel(NotificationManager notificationManager) {
        if (notificationManager != null) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel("default",
                    getResources().getString(R.string.app_name), importance);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(null);
            notificationManager.createNotificationChannel(mChannel);

            // Fills the cached default notification once the channel exists.
            getDefaultNotification(getApplicationContext());
        }
    }

    public final void setupNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) createChannel(notificationManager);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs at app start, so the channel exists before any notification is built.
        setupNotificationChannel();
        // Facebook Audience Network SDK
        AudienceNetworkAds.initialize(this);
    }
}
