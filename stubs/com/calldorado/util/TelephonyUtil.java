// Stand-in for the caller-ID SDK's phone-number and call-state helpers.
package com.calldorado.util;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Collection;

public class TelephonyUtil {

    /** A number that can be searched: at least three digits, with an optional leading '+'. */
    public static boolean isValidNumber(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.startsWith("+") ? number.substring(1) : number;
        return digits.length() >= 3 && digits.matches("[0-9]+");
    }

    public static String extrasToString(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String key : extras.keySet()) {
            builder.append(key).append('=').append(extras.get(key)).append(' ');
        }
        return builder.toString().trim();
    }

    /** Drops the separators people and dialers put in numbers. */
    public static String trimNumber(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-().]", "");
    }

    /** Keeps the digits and a leading '+'. */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    /** The call state of a PHONE_STATE broadcast, or -1 for other intents. */
    public static int getCallState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            return TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
        return -1;
    }

    public static String callStateToString(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: return "IDLE";
            case TelephonyManager.CALL_STATE_RINGING: return "RINGING";
            case TelephonyManager.CALL_STATE_OFFHOOK: return "OFFHOOK";
            default: return "UNKNOWN";
        }
    }

    /** The first broadcast of a new state; repeats of a state come as further broadcasts. */
    public static boolean isFirstBroadcast(int previousState, int currentState) {
        return previousState != currentState;
    }

    public static boolean isCallStartBroadcast(int previousState, int currentState) {
        return previousState == TelephonyManager.CALL_STATE_IDLE
                && (currentState == TelephonyManager.CALL_STATE_RINGING
                || currentState == TelephonyManager.CALL_STATE_OFFHOOK);
    }

    public static boolean isIdleBroadcast(int previousState, int currentState) {
        return previousState != TelephonyManager.CALL_STATE_IDLE && currentState == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isStateChangeWithoutNumber(int previousState, int currentState) {
        return previousState != currentState;
    }

    public static boolean isEmergencyNumber(Collection<String> emergencyNumbers, String number) {
        return number != null && emergencyNumbers.contains(normalizeNumber(number));
    }
}
