// Stand-in for the caller-ID SDK's helper for consent, server handshake and event reports: there
// is no SDK server here, so the handshake does not complete and reports are only logged.
package com.calldorado.util;

import android.content.Context;
import android.util.Log;

import com.calldorado.Calldorado;

public class AnalyticsHelper {

    public static final String TAG = "AnalyticsHelper";

    public enum ReportTarget { crashlytics }

    public interface HandshakeCallback {
        void onResult(String response);
    }

    /** No action is switched off without a server config. */
    public static boolean isActionSuppressed(Context context, String action) {
        return false;
    }

    /** True once the user accepted both the EULA and the privacy policy. */
    public static boolean isCalldoradoAccepted(Context context) {
        java.util.Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
        return conditions.get(Calldorado.Condition.EULA) && conditions.get(Calldorado.Condition.PRIVACY_POLICY);
    }

    public static void reportEvent(Context context, String event, ReportTarget target, String value) {
        Log.d(TAG, target + ": " + event + " " + value);
    }

    public static void saveInvestigationTimestamp(Context context, String key) {
        context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    /** The handshake needs the SDK server: the callback gets no response. */
    public static void performHandshake(Context context, HandshakeCallback callback) {
        Log.w(TAG, "no SDK server, handshake not done");
        callback.onResult(null);
    }

    public static boolean isWicRefreshAllowed(Context context) {
        return true;
    }

    public static void recordEvent(Context context, String key) {
        saveInvestigationTimestamp(context, key);
    }

    /** The user's country, from the SIM or else the network. */
    public static Country getCountry(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if (tm != null && (code == null || code.isEmpty())) {
            code = tm.getNetworkCountryIso();
        }
        return code == null || code.isEmpty() ? null : new Country(code);
    }

    public static int pxToDp(int px, Context context) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The country a number is dialled in: the user's own for a national number. */
    public static String getCountryFromNumber(Context context, String number) {
        Country country = getCountry(context);
        return country == null ? null : new java.util.Locale("", country.getCountryCode()).getDisplayCountry(java.util.Locale.ENGLISH);
    }

    public static String getAppLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
