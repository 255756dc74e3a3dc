// Stand-in for the caller-ID SDK's screen tracking: no stats server, the screen is only logged.
package com.calldorado.analytics;

import android.content.Context;
import android.util.Log;

public class ScreenTracker {

    public static void trackScreen(Context context, String screen) {
        Log.d("ScreenTracker", screen);
    }
}
