// Stand-in for the caller-ID SDK's report of calls seen while caller ID is inactive: no stats
// server, only logged.
package com.calldorado.util;

import android.content.Context;
import android.util.Log;

public class InactiveCallReporter {

    public static void report(Context context, String from) {
        Log.d("InactiveCallReporter", "call while inactive, from " + from);
    }
}
