// Stand-in for the caller-ID SDK's stats upload alarms: with no stats server there is nothing to
// upload, so no alarm is set.
package com.calldorado.analytics.alarm;

import android.content.Context;
import android.util.Log;

public class AlarmScheduler {

    public static void schedule(Context context) {
        Log.d("AlarmScheduler", "no stats server, no upload alarm");
    }
}
