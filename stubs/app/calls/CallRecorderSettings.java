// Stand-in for the caller-ID SDK's hook to the host app's call recording: it follows the app's
// own recording setting ("PREF_RECORD_CALLS" in "prefs_call_recorder"), keeps contact names for
// recorded numbers and reads the last call from the call log.
package app.calls;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

public class CallRecorderSettings {

    private static CallRecorderSettings instance;

    private final Context context;
    private boolean recordingEnabled;
    private boolean recordingActive;

    private CallRecorderSettings(Context context) {
        this.context = context;
        refresh();
    }

    public static synchronized CallRecorderSettings getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new CallRecorderSettings(app);
        }
        return instance;
    }

    public void refresh() {
        recordingEnabled = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE)
                .getBoolean("PREF_RECORD_CALLS", true);
    }

    /** The host app is a call recorder: the recording feature is always there. */
    public boolean isFeatureEnabled() {
        return true;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    /** The app records every call on its own while recording is on. */
    public boolean isAutoRecordEnabled() {
        return recordingEnabled;
    }

    public void setRecordingActive(boolean active) {
        recordingActive = active;
    }

    public boolean isRecordingActive() {
        return recordingActive;
    }

    public void saveContactName(String number, String name) {
        if (number != null) {
            context.getSharedPreferences("calldorado_recorder_contacts", Context.MODE_PRIVATE).edit()
                    .putString(number, name).apply();
        }
    }

    /** Reads the newest call-log entry off the main thread and hands it back as a CallLogObject. */
    public void queryLastCall(final ContactSearchCallback callback) {
        new Thread(() -> {
            CallLogObject last = null;
            try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                    null, null, CallLog.Calls.DATE + " DESC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    last = new CallLogObject(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            callback.deliver(last);
        }).start();
    }
}
