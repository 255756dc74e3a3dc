// Stand-in for the in-house analytics wrapper (one class for ads.analytics, adlib.app.analytics,
// app.analytics, common.analytics.event, tracking and sdk.core.analytics). Events go to the log;
// nothing is sent.
package sdk.core.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    public static void logEvent(Context context, String event) {
        logEvent(context, event, null);
    }

    public static void logEvent(Context context, String event, String label) {
        Log.d("Analytics", label == null ? event : event + " " + label);
    }
}
