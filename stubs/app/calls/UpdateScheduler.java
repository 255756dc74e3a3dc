// Stand-in for the caller-ID SDK's scheduler of client-config updates: it sets an alarm that
// sends the SDK's TRIGGER_SEND broadcast to this app, which hands the request to the (serverless)
// communication service.
package app.calls;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class UpdateScheduler {

    public static final long UPDATE_DELAY_MS = 60 * 1000L;

    public void scheduleUpdate(Context context, String from) {
        Intent intent = new Intent("com.calldorado.android.intent.TRIGGER_SEND");
        intent.setPackage(context.getPackageName());
        intent.putExtra("from", from);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_DELAY_MS, pendingIntent);
    }

    /** Alarms do not survive a reboot: the update is asked for again. */
    public void reschedule(Context context) {
        scheduleUpdate(context, "reschedule");
    }
}
