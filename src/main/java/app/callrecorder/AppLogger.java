/*
 * Thin wrapper that sends messages to Logcat at debug level.
 */
package app.callrecorder;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class AppLogger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
