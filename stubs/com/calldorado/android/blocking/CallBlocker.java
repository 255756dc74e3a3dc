// Stand-in for the caller-ID SDK's call blocking: it checks a number against the numbers the
// user blocked in the SDK and marks the call; nothing in this app adds numbers to that list.
package com.calldorado.android.blocking;

import android.content.Context;

import app.calls.PhoneStateData;

import java.util.HashSet;
import java.util.Set;

public class CallBlocker {

    public static final Set<String> blockedNumbers = new HashSet<>();

    public static void checkBlock(Context context, PhoneStateData phoneStateData, String number) {
        if (number != null && blockedNumbers.contains(number)) {
            phoneStateData.setMatchedNumber(number);
            phoneStateData.setBlocked(true);
        }
    }
}
