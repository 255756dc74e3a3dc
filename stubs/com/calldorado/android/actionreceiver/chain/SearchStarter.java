// Stand-in for the caller-ID SDK's caller search on its server: there is no search server here,
// so no search runs and the number stays unknown.
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import com.calldorado.android.CalldoradoLog;

public class SearchStarter {

    public static void startSearch(Context context, String number, boolean isOutgoing) {
        CalldoradoLog.warn("SearchStarter", "no search server, " + number + " not searched");
    }
}
