/*
 * Keeps one boolean flag in a private preferences file and reads and writes it by key.
 */
package ads.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the splash start tap has been made once.
 */
public class SessionManager {
    private final SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("session_manager", Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        // An absent key reads as true, so a fresh install reports a first launch until
        // setFirstLaunch(false) is stored.
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // apply writes to disk in the background, but the next read already sees the new value.
        prefs.edit().putBoolean("first_launch", firstLaunch).apply();
    }
}
