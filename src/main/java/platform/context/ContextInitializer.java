/*
 * Reads the stored language position from preferences, 0 when unset, and passes it with the
 * context to LanguageHelper.setLanguage.
 */
package platform.context;

import android.content.Context;

import app.callrecorder.LanguageHelper;
import app.callrecorder.Prefs;

/**
 * Prepares the application context as the app starts: the stored app language takes effect.
 */
public class ContextInitializer {
    public static void initialize(Context context) {
        LanguageHelper.setLanguage(context, Prefs.getInt(context, "PREF_LANGUAGE_POSTION", 0));
    }
}
