// Stand-in for the public API of the caller-ID SDK's entry class (the SDK is not served here).
// Accepted conditions are kept in the SDK's own preferences file; the overlay check and request use
// the platform "draw over other apps" permission. The one-letter names are the names the app calls.
package com.calldorado;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class Calldorado {
    private static final String PREFS = "calldorado_conditions";

    public enum Condition {
        EULA, PRIVACY_POLICY
    }

    public interface CalldoradoOverlayCallback {
        void a(boolean granted);
    }

    public static void acceptConditions(Context context, HashMap<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), entry.getValue());
        }
        editor.apply();
    }

    /** Every condition is in the map; one never accepted reads false. */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<Condition, Boolean> map = new HashMap<>();
        for (Condition condition : Condition.values()) {
            map.put(condition, prefs.getBoolean(condition.name(), false));
        }
        return map;
    }

    /** Is the permission granted; the overlay "permission" is named by its settings action. */
    public static boolean g(Context context, String permission) {
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the overlay: opens the system page when it is not granted yet, then reports the state. */
    public static void i(Activity activity, CalldoradoOverlayCallback callback) {
        if (!Settings.canDrawOverlays(activity)) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        callback.a(Settings.canDrawOverlays(activity));
    }

    /** Starts the SDK; the state is kept in the SDK's preferences, so later processes see it too. */
    public static void o(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("started", true).apply();
    }

    /** True while the SDK runs: started once the overlay is granted, stopped when ads are disabled. */
    public static boolean isStarted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("started", false);
    }

    public static void p(Activity activity, Bundle savedInstanceState) {
        o(activity);
    }

    /** Stops the SDK (the app has no ads). */
    public static void q(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("started", false).apply();
    }

    /** Opens the SDK's caller-ID settings; the stand-in SDK has none to show. */
    public static void b(Activity activity) {
    }
}
