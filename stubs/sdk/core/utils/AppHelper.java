// Stand-in for the in-house library's share / feedback / more-apps helper (one class for
// adlib.app.utils.AppUtils, adlib.core.utils.AppActions and sdk.core.utils.AppHelper). Each action
// hands an intent to the system; the launch count is kept by BaseApplication.
package sdk.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {
    public static final String PREFS = "sdk_core_app";
    public static final String KEY_LAUNCH_COUNT = "launch_count";

    public static int getLaunchCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_LAUNCH_COUNT, 0);
    }

    public static void countLaunch(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt(KEY_LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void shareApp(Context context, String message) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, message + "\nhttps://play.google.com/store/apps/details?id="
                + context.getPackageName());
        start(context, Intent.createChooser(send, "Share via"));
    }

    public void shareApp(Activity activity) {
        shareApp(activity, "Try this app");
    }

    public void sendFeedback(Context context, String subject) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(context, Intent.createChooser(mail, "Send feedback"));
    }

    public void sendFeedback(Activity activity) {
        sendFeedback(activity, "Feedback");
    }

    public void showMoreApps(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?q=" + context.getPackageName())));
    }

    public void openMoreApps(Activity activity) {
        showMoreApps(activity);
    }

    public void showForceUpdate(Activity activity) {
        start(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
