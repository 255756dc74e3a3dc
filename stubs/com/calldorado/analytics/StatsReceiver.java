// Stand-in for the caller-ID SDK's usage statistics: there is no stats server here, so each stat
// is only logged.
package com.calldorado.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StatsReceiver {

    public static final String TAG = "StatsReceiver";

    public static void broadcastStats(Context context, String stat, Bundle extras) {
        Log.d(TAG, stat);
    }

    public static void broadcastSimpleStat(Context context, String stat) {
        broadcastStats(context, stat, null);
    }

    public static void onBootCompleted(Context context) {
        broadcastStats(context, "boot_completed", null);
    }

    public static void trackNoShow(Context context) {
        broadcastStats(context, "noshow", null);
    }

    public static void trackAftercallStarted(Context context) {
        broadcastStats(context, "aftercall_started", null);
    }

    public static void trackDisabled(Context context) {
        broadcastStats(context, "disabled", null);
    }

    public static void trackCallStarted(Context context) {
        broadcastStats(context, "call_started", null);
    }

    public static void trackCallEnded(Context context) {
        broadcastStats(context, "call_ended", null);
    }

    public static void broadcastStats(Context context, String stat) {
        broadcastStats(context, stat, null);
    }

    public static void sendEvent(Context context, String stat) {
        broadcastStats(context, stat, null);
    }

    public static void sendStat(Context context, String stat) {
        broadcastStats(context, stat, null);
    }

    public static void sendAbTestStat(Context context, String stat) {
        broadcastStats(context, stat, null);
    }

    public static void broadcastReEngagementClick(Context context, String kind) {
        broadcastStats(context, "reengagement_click_" + kind, null);
    }
}
