/*
 * Wraps one SharedPreferences instance that the constructor picks once, and sends every read and
 * edit to it. On the first construction per install, it looks for an existing "calldorado_sec"
 * file and tries a series of salts until the encrypted entries can be read; it then rewrites them
 * into a fresh encrypted instance and records in a separate plain file that migration ran. Without
 * a migrated instance it opens a new encrypted instance, and if anything throws it uses plain
 * SharedPreferences under the same name. The typed getters handle a failed read by storing the
 * default back and returning it. Static helpers find the prefs XML file by going up from the app
 * files directory.
 */
package app.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.AnalyticsHelper;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MigratingPreferences {
    /**
     * Set in the static initializer before any constructor can call decodeString. decodeString
     * clones it on every call, so whatever BlockCipher.decrypt does to its key array stays local
     * to that call.
     */
    private static int[] decodeKey;
    // Parity counters stepped by most methods; the branches they guard that throw are never taken.
    private static int tempCounter = 1;
    private static int tempIndex = 0;
    private static final String TAG = MigratingPreferences.class.getSimpleName();
    private SharedPreferences prefs;
    /**
     * True once an EncryptedPreferences instance was assigned, false after the plain fallback in
     * the catch block.
     */
    private boolean usingSecurePrefs;

    static {
        // Must run before the first constructor, because the constructor may decode a key string.
        initDecodeKey();
        tempIndex = (tempCounter + 37) % 128;
    }

    public MigratingPreferences(Context context) {

        try {
            // The migration flag lives in its own plain file, so it can be read before any key or
            // salt is known.
            SharedPreferences plainPrefs = context.getSharedPreferences("calldorado_migration", Context.MODE_PRIVATE);
            if (!plainPrefs.getBoolean("hasMigratedEncryption", false)) {
                CalldoradoLog.info(TAG, "Trying to migrate secure preference");
                prefs = migrateToSecure(context, plainPrefs);
                // The migrated instance is kept whether or not sdkIsInitialized reads true. The
                // branch only chooses a log line.
                if (prefs != null) {
                    if (prefs.getBoolean("sdkIsInitialized", false)) {
                        CalldoradoLog.info(TAG, "Migration is successful, using migrated instance");
                    } else {
                        CalldoradoLog.info(TAG, "Migration has failed, restarting cdo");
                    }
                } else {
                    CalldoradoLog.info(TAG, "Migration, nothing to migrate, restarting cdo");
                }
            }
            // Reached when the flag was already set, or when migrateToSecure found no file or no
            // working salt.
            if (prefs == null) {
                CalldoradoLog.info(TAG, "Using secure preferences new instance");

                // This is the same encoded array and length as in migrateToSecure. A fresh
                // instance and a migrated one therefore use the same key for "calldorado_sec". 12
                // ints decode to 24 chars, of which the first 21 are kept.
                String key = decodeString(new int[]{-1646673595, 1458089814, 968446738, 633584586, 1083489128, -954878774, -65154339, 620331108, 1875581866, -83793624, -423895504, -236614140}, 21).intern();

                prefs = new EncryptedPreferences(context, key, "calldorado_sec");
            }
            usingSecurePrefs = true;
        } catch (Exception e) {
            CalldoradoLog.info(TAG, "Using normal preferences");

            prefs = context.getSharedPreferences("calldorado_sec", Context.MODE_PRIVATE);
            usingSecurePrefs = false;
            e.printStackTrace();
        }
    }

    public final SharedPreferences.Editor edit() {
        tempCounter = (tempIndex + 31) % 128;
        // Returns the editor of whichever instance the constructor chose, so writes go to the same
        // store as reads.
        SharedPreferences.Editor editor = prefs.edit();
        tempCounter = (tempIndex + 71) % 128;
        return editor;
    }

    public final float getFloat(String key) {
        tempIndex = (tempCounter + 55) % 128;
        float f;
        try {
            // SharedPreferences getters throw ClassCastException when the key holds another type.
            // The catch then overwrites the key with 0.0f, so the next read succeeds.
            f = prefs.getFloat(key, 0.0f);
        } catch (Exception e) {
            prefs.edit().putFloat(key, 0.0f).apply();
            e.printStackTrace();
            return 0.0f;
        }
        tempIndex = (tempCounter + 81) % 128;
        return f;
    }

    public final Map<String, ?> getAll() {
        int i = tempCounter + 121;
        tempIndex = i % 128;
        // Returns the backing instance's map as is, with no copy made here.
        Map<String, ?> all = prefs.getAll();
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        tempCounter = (tempIndex + 125) % 128;
        return all;
    }

    public final boolean contains(String key) {
        tempIndex = (tempCounter + 3) % 128;
        boolean contains = prefs.contains(key);
        int i = tempCounter + 109;
        tempIndex = i % 128;
        if (i % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return contains;
    }

    /**
     * The method is synchronized and also locks the class inside, which is the same monitor taken
     * twice. Both static helpers are serialized with each other.
     */
    private static synchronized boolean hasSharedPrefsFile(Context context, String name) {
        synchronized (MigratingPreferences.class) {
            tempIndex = (tempCounter + 99) % 128;
            // A null context, a null files dir or path, or any exception all count as "no file".
            if (context != null) {
                int i = tempIndex + 125;
                tempCounter = i % 128;
                try {
                    File filesDir = context.getFilesDir();
                    if (i % 2 == 0) {
                        ((MigratingPreferences) null).superHashCode();
                    }
                    if (filesDir == null) {
                        return false;
                    }
                    if (context.getFilesDir().getPath() == null) {
                        return false;
                    }
                    int i2 = tempIndex + 55;
                    tempCounter = i2 % 128;
                    String path = context.getFilesDir().getPath();
                    if (i2 % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    if (path == null) {
                        return false;
                    }

                    // The prefs directory is taken as a sibling of the files directory. For
                    // example, "/data/data/app/files" gives
                    // "/data/data/app/shared_prefs/calldorado_sec.xml".
                    String prefsDir = new File(path).getParent() + "/shared_prefs/";
                    File prefFile = new File(prefsDir + name + ".xml");
                    return prefFile.exists();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    public final int getInt(String key, int defValue) {
        int i1 = tempCounter + 119;
        tempIndex = i1 % 128;
        try {
            int value = prefs.getInt(key, defValue);
            if (i1 % 2 != 0) {
                int i2 = 56 / 0;
            }
            return value;
        } catch (Exception e) {
            // On a failed read, defValue replaces whatever was stored under the key, so a value of
            // another type is lost.
            prefs.edit().putInt(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    public final String getString(String key, String defValue) {
        String string;
        tempIndex = (tempCounter + 61) % 128;
        try {
            string = prefs.getString(key, defValue);
        } catch (Exception e) {
            // SharedPreferences treats putString with a null value as remove, so a null defValue
            // clears the key.
            prefs.edit().putString(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
        int i = tempIndex + 31;
        tempCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return string;
    }

    public final void clearEncryptedPrefs() {
        int i = tempIndex + 49;
        tempCounter = i % 128;
        if (i % 2 == 0) {
            ((MigratingPreferences) null).superHashCode();
        }
        // Only an encrypted backing instance is cleared; the plain fallback is left untouched.
        if (prefs instanceof EncryptedPreferences) {
            EncryptedPreferences.clearStorage();
        }
        tempCounter = (tempIndex + 53) % 128;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        int i = tempIndex + 49;
        tempCounter = i % 128;
        try {
            boolean value = prefs.getBoolean(key, defValue);
            if (i % 2 == 0) {
                int i2 = 7 / 0;
            }
            return value;
        } catch (Exception e) {
            prefs.edit().putBoolean(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    public final long getLong(String key, long defValue) {
        int i = tempIndex + 37;
        tempCounter = i % 128;
        try {
            long value = prefs.getLong(key, defValue);
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            return value;
        } catch (Exception e) {
            prefs.edit().putLong(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Uses the same sibling-of-files path as hasSharedPrefsFile. It deletes only an existing file
     * and logs whether delete succeeded. Exceptions are printed and swallowed.
     */
    public static synchronized void deletePrefsFile(Context context, String name) {
        synchronized (MigratingPreferences.class) {
            if (context != null) {
                int i = tempCounter + 125;
                tempIndex = i % 128;
                try {
                    File filesDir = context.getFilesDir();
                    if (i % 2 != 0) {
                        int i2 = 48 / 0;
                    }
                    if (filesDir == null) {
                        return;
                    }
                    if (!(context.getFilesDir().getPath() != null)) {
                        return;
                    }
                    String path = context.getFilesDir().getPath();

                    String prefsDir = new File(path).getParent() + "/shared_prefs/";
                    File prefFile = new File(prefsDir + name + ".xml");
                    if (prefFile.exists()) {
                        boolean delete = prefFile.delete();
                        CalldoradoLog.debug(TAG, "Shared pref " + name + " deleted with success = " + delete);
                        tempCounter = (tempIndex + 19) % 128;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a string from an array of encoded ints, two ints per four chars.
     *
     * @param i the number of chars to keep
     * @return the decoded string
     */
    private static String decodeString(int[] data, int i) {
        tempIndex = (tempCounter + 33) % 128;
        char[] buffer = new char[4];
        // Each int carries two 16-bit chars, high half first, so n ints yield 2n chars. The loop
        // reads ints in pairs and needs an even array length, and i must not exceed 2n.
        char[] result = new char[data.length << 1];

        int[] key = decodeKey.clone();

        // resultIndex advances by 4 per pair, so it always equals dataIndex * 2.
        int resultIndex = 0;
        int dataIndex;
        for (dataIndex = 0; dataIndex < data.length; dataIndex += 2) {
            tempCounter = (tempIndex + 79) % 128;
            buffer[0] = (char) (data[dataIndex] >> 16);
            buffer[1] = (char) data[dataIndex];
            buffer[2] = (char) (data[dataIndex + 1] >> 16);
            buffer[3] = (char) data[dataIndex + 1];
            // Decrypt one block of 4 chars in place
            BlockCipher.decrypt(buffer, key, false);
            result[resultIndex] = buffer[0];
            result[resultIndex + 1] = buffer[1];
            result[resultIndex + 2] = buffer[2];
            result[resultIndex + 3] = buffer[3];

            resultIndex += 4;
        }
        return new String(result, 0, i);
    }

    /**
     * Looks for an existing "calldorado_sec" file and tries the known salts on it. If one works and the file
     * has entries, they are rewritten into a fresh instance.
     *
     * @return the usable instance, or null if there is none
     */
    private static EncryptedPreferences migrateToSecure(Context context, SharedPreferences plainPrefs) {
        EncryptedPreferences migratedPrefs = null;
        String encryptionKey = decodeString(new int[]{-1646673595, 1458089814, 968446738, 633584586, 1083489128, -954878774, -65154339, 620331108, 1875581866, -83793624, -423895504, -236614140}, 21).intern();

        // Without an existing file there is nothing to migrate, and migratedPrefs stays null.
        if (hasSharedPrefsFile(context, "calldorado_sec")) {
            EncryptedPreferences sec = new EncryptedPreferences(context, encryptionKey, "calldorado_sec", true);
            CalldoradoLog.debug(TAG, "Sec prefs exist!");
            boolean performMigration = false;
            // sdkIsInitialized acts as a probe: reading true means the current key and salt
            // decrypt the stored data. The first try uses the instance as constructed with the
            // extra true argument.
            if (sec.getBoolean("sdkIsInitialized", false)) {
                int i = tempIndex + 107;
                tempCounter = i % 128;
                CalldoradoLog.debug(TAG, "Device serial salt works");
                if (i % 2 == 0) {
                    int i2 = 6 / 0;
                }
                performMigration = true;
            } else {
                // Build.getSerial replaces Build.SERIAL only on API 28 and up, and only when
                // READ_PHONE_STATE is granted.
                String salt = Build.SERIAL;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    int i = tempIndex + 27;
                    tempCounter = i % 128;
                    // Calling getSerial without READ_PHONE_STATE throws SecurityException. That
                    // exception would escape to the constructor's catch and select plain prefs.
                    boolean hasPermissionReadPhoneState = (i % 2 == 0 ? AnalyticsHelper.getTargetSdkVersion(context) >= 60 : AnalyticsHelper.getTargetSdkVersion(context) >= 28) && context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
                    if (hasPermissionReadPhoneState) {
                        int i2 = tempCounter + 107;
                        tempIndex = i2 % 128;
                        CalldoradoLog.debug(TAG, "generateSalt: Generating salt with getSerial().");
                        salt = Build.getSerial();
                        if (i2 % 2 != 0) {
                            int length = ((Object[]) null).length;
                        }
                    }
                }
                // Re-keys the same instance before probing again, so no new file is opened per
                // salt.
                sec.setKeyAndSalt(encryptionKey, salt);
                if (sec.getBoolean("sdkIsInitialized", false)) {
                    CalldoradoLog.debug(TAG, "Device serial salt works as salt");
                    performMigration = true;
                } else {
                    salt = "unknown";
                    sec.setKeyAndSalt(encryptionKey, salt);
                    if (!sec.getBoolean("sdkIsInitialized", false)) {
                        salt = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        sec.setKeyAndSalt(encryptionKey, salt);
                        if (sec.getBoolean("sdkIsInitialized", false)) {
                            CalldoradoLog.debug(TAG, "ANDROID_ID works as salt");
                            performMigration = true;
                        } else {
                            CalldoradoLog.debug(TAG, "New user, not migrating");
                        }
                    } else {
                        int i = tempCounter + 73;
                        tempIndex = i % 128;
                        CalldoradoLog.debug(TAG, "\"unknown\" works as salt");
                        if (i % 2 != 0) {
                            int i3 = 36 / 0;
                        }
                        performMigration = true;
                    }
                }
            }

            if (performMigration) {
                // Values are read through the working salt before the file is cleared below.
                Map<String, ?> unencryptedKeys = sec.getAll();
                Set<? extends Map.Entry<String, ?>> unencryptedEntries = unencryptedKeys.entrySet();
                // An empty map skips the rewrite, but sec is still returned under its working
                // salt.
                if (unencryptedKeys.size() > 0) {
                    sec.new Editor().clear().commit();
                    // The fresh instance is built with the extra argument false, unlike the probe
                    // instance above.
                    sec = new EncryptedPreferences(context, encryptionKey, "calldorado_sec", false);
                    CalldoradoLog.debug(TAG, "Sec prefs contains entries!");
                    EncryptedPreferences.Editor encryptedEditor = sec.new Editor();
                    // Encryption is switched off on the editor for the copy and switched back on
                    // only after commit.
                    encryptedEditor.setEncryptionEnabled(false);
                    for (Iterator<? extends Map.Entry<String, ?>> iterator = unencryptedEntries.iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, ?> entry = iterator.next();
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        // Each test compares a ternary with its own false-branch constant, so it
                        // reduces to a plain instanceof check. For example, an Integer gives
                        // (char) 31, which differs from 'J', so putInt runs. Types tried are
                        // Integer, String, Boolean, Long and Float in that order; any other type,
                        // such as a string set, is dropped.
                        if ((value instanceof Integer ? (char) 31 : 'J') != 'J') {
                            encryptedEditor.putInt(key, (Integer) value);
                        } else if ((value instanceof String ? 'A' : ';') != ';') {
                            encryptedEditor.putString(key, (String) value);
                        } else if ((value instanceof Boolean ? '\\' : '\'') != 39) {
                            encryptedEditor.putBoolean(key, (Boolean) value);
                        } else if ((value instanceof Long ? 25 : 'I') != 'I') {
                            tempIndex = (tempCounter + 5) % 128;
                            encryptedEditor.putLong(key, (Long) value);
                        } else if ((value instanceof Float ? 'E' : 28) != 28) {
                            encryptedEditor.putFloat(key, (Float) value);
                        }
                    }
                    encryptedEditor.commit();
                    encryptedEditor.setEncryptionEnabled(true);
                }
                migratedPrefs = sec;
            }
        } else {
            tempCounter = (tempIndex + 55) % 128;
        }
        // The flag is set whether or not anything migrated, so later constructions skip migration.
        // It stays unset only if something above threw first.
        plainPrefs.edit().putBoolean("hasMigratedEncryption", true).commit();
        return migratedPrefs;
    }


    /**
     * Replaces the shared array each time it is called. decodeString clones it per call, so calls
     * already running keep their own copy.
     */
    public static void initDecodeKey() {
        decodeKey = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Returns Object's identity hash, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
