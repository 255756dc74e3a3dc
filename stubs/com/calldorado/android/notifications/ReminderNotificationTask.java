// Stand-in for the caller-ID SDK's call-back reminder: an alarm at the chosen time posts a
// notification that opens the dialer for the number.
package com.calldorado.android.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.calldorado.data.Search;

public class ReminderNotificationTask extends BroadcastReceiver {
    private static final String CHANNEL = "cdo_reminders";
    private Context context;
    private String number;
    private long millis;

    public ReminderNotificationTask() {
    }

    public ReminderNotificationTask(Context context, String number, long millis, Search search) {
        this.context = context;
        this.number = number;
        this.millis = millis;
    }

    public void execute() {
        Intent intent = new Intent(context, ReminderNotificationTask.class).putExtra("number", number);
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) millis, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, millis, pending);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = intent.getStringExtra("number");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(com.teltarex.acr.R.string.cdo_card_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent dial = PendingIntent.getActivity(context, 0,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))), PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, CHANNEL) : new android.app.Notification.Builder(context);
        manager.notify(number == null ? 0 : number.hashCode(), builder
                .setSmallIcon(android.R.drawable.sym_action_call)
                .setContentTitle(context.getString(com.teltarex.acr.R.string.cdo_reminder_text, number))
                .setContentIntent(dial)
                .setAutoCancel(true)
                .build());
    }
}
