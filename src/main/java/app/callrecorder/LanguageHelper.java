/*
 * Switches the app's locale. setLanguage updates the default locale and one context's resources,
 * and applyLanguage restarts the app so every screen reloads its resources.
 */
package app.callrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language at a LanguageOption.VALUES position.
 */
public class LanguageHelper {

    /**
     * Makes the language the default and puts it into the context's resources.
     */
    public static void setLanguage(Context context, int position) {
        // Positions outside VALUES are ignored, so nothing changes for -1 or for VALUES.length.
        if (position < 0 || position >= LanguageOption.VALUES.length) {
            return;
        }
        Locale locale = new Locale(LanguageOption.VALUES[position].code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied before setLocale so the live one is not edited in place;
        // updateConfiguration then swaps the copy in.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Starts the app again from its launcher screen so every screen shows the new language.
     */
    public static void applyLanguage(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launch intent only the current activity is recreated, so only this screen
        // reloads its resources.
        if (intent == null) {
            activity.recreate();
            return;
        }
        // NEW_TASK with CLEAR_TASK drops every open activity, so no screen keeps strings from the
        // old locale.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
