/*
 * Handles the PRIORITY action in one of two ways. With both clid and spid extras, it records a new
 * spid and schedules an update when that spid differs from both the stored spid info and the last
 * saved spid. Without them, applyDevSettings merges boolean extras over the current Setting,
 * stores the result only when a value changed, counts the change and schedules an update. Settings
 * apply only when the intent's target package equals a string from a reflective call on the
 * context, whose names decode builds from encodedBytes.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.Setting;

import app.calls.SpidStore;
import app.calls.UpdateScheduler;

public class SettingsIntentHandler extends ReceiverChainBase {

    // Table the reflective class and method names are decoded from
    public static byte[] encodedBytes;
    /**
     * Set together with encodedBytes in the static initialiser and read when picking seeds for
     * decode.
     */
    public static int seed;

    static {
        // Fills encodedBytes and seed before any decode call, because decode reads the table on
        // every step.
        initEncodedBytes();
    }

    public static final String logTag = SettingsIntentHandler.class.getSimpleName();

    public SettingsIntentHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.PRIORITY") && enabled) {
            CalldoradoLog.log(logTag, " processing intent ...");
            currentIntent = intent;

            // Both clid and spid must be present to take the spid path; if either is missing, the
            // intent is treated as developer settings.
            if (currentIntent != null && currentIntent.getStringExtra("clid") != null && currentIntent.getStringExtra("spid") != null) {
                String otherSpid, spid = currentIntent.getStringExtra("spid");
                if (spid != null) {
                    SpidStore spidStore = application.getSpidStore();
                    // With no stored spid info the current spid is taken as "0", so any incoming
                    // spid other than "0" passes the first check.
                    if (spidStore.getSpidInfo() != null) {
                        otherSpid = spidStore.getSpidInfo().getSpid();
                    } else {
                        otherSpid = "0";
                    }

                    String correctSpid = application.getSpidStore().getLastSpid();

                    // Example: stored info spid "5" and last spid "7". An incoming "9" is saved as
                    // the last spid and an update is scheduled, while an incoming "5" or "7"
                    // changes nothing.
                    if (!otherSpid.equals(spid) && !spid.equals(correctSpid)) {
                        application.getSpidStore().setLastSpid(spid);
                        (new UpdateScheduler()).scheduleUpdate(context, logTag);
                    }
                }
            } else {
                applyDevSettings(context, intent);
            }

        } else if (next != null) {
            next.handle(intent);
        }
    }

    /**
     * Works in three stages: read the intent's explicit package, apply settings only for a
     * matching package when a client config exists, and then always log the package comparison.
     * Reflection failures propagate through sneakyThrow.
     */
    public static void applyDevSettings(Context context, Intent intent) {
        try {
            // getPackage is null unless the sender set an explicit package. In that case no
            // settings are applied and only the final log runs.
            final String packageName = intent.getPackage();

            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
            if (packageName != null && config != null) {
                // Reflective call on the context, names decoded from encodedBytes
                Object contextPackageName;
                try {
                    byte[] table = encodedBytes;
                    byte classSeed = table[38];
                    Class<?> targetClass = Class.forName(decode(classSeed, classSeed, (byte) (classSeed + 1)));
                    byte methodSeed = (byte) (seed & 3);
                    contextPackageName = targetClass.getMethod(decode(methodSeed, methodSeed, table[38]), null)
                            .invoke(context, null);
                } catch (Throwable e) {
                    // Unwrapping the cause surfaces the exception thrown by the invoked method
                    // rather than the reflection wrapper; a failure with no cause is rethrown as
                    // is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Only settings sent to this app's own package are applied
                if (packageName.equals(contextPackageName)) {
                    // get the current settings from the ClientConfig

                    Setting oldSetting = config.getSetting();

                    // Every extra defaults to the current value, so an extra left out of the
                    // intent keeps that setting and only the extras present can change anything.
                    boolean isWicEnabled = intent.getBooleanExtra("wic",
                            oldSetting.isWicEnabled());

                    boolean isWicEnabledInContacts = intent.getBooleanExtra("wic_in_contacts", oldSetting
                            .isWicInContacts());

                    boolean isRedialEnabled = intent.getBooleanExtra("redial",
                            oldSetting.isRedialEnabled());

                    boolean isRedialEnabledInContacts = intent.getBooleanExtra(
                            "redial_in_contacts", oldSetting.isRedialInContacts());

                    boolean isMissedEnabled = intent.getBooleanExtra("missed_call",
                            oldSetting.isMissedCallEnabled());

                    boolean isMissedEnabledInContacts = intent.getBooleanExtra(
                            "missed_call_in_contacts", oldSetting.isMissedCallInContacts());

                    boolean isCompletedEnabled = intent.getBooleanExtra("completed_call",
                            oldSetting.isCompletedCallEnabled());

                    boolean isCompletedEnabledInContacts = intent.getBooleanExtra(
                            "completed_call_in_contacts", oldSetting.isCompletedCallInContacts());

                    boolean unknownCallerEnabled = intent.getBooleanExtra(
                            "unknown_caller", oldSetting.isUnknownCallerEnabled());

                    boolean isLocationEnabled = intent.getBooleanExtra("location_enabled",
                            oldSetting.isLocationEnabled());

                    boolean allowTutorials = intent.getBooleanExtra("tutorials_enabled",
                            oldSetting.isTutorialsEnabled());

                    boolean showNotifications = intent.getBooleanExtra("notifications_enabled",
                            oldSetting.isNotificationsEnabled());

                    // The argument order must match Setting's constructor; swapping two booleans
                    // would silently move a value to the wrong setting.
                    Setting setting = new Setting(isWicEnabled, isWicEnabledInContacts, isRedialEnabled,
                            isRedialEnabledInContacts, isMissedEnabled, isMissedEnabledInContacts,
                            isCompletedEnabled, isCompletedEnabledInContacts, unknownCallerEnabled,
                            isLocationEnabled, allowTutorials, showNotifications);

                    // Only a real change stores the setting, bumps the change count and schedules
                    // an update; resending identical values does none of these.
                    if (settingsChanged(oldSetting, setting)) {
                        config.setSetting(setting, logTag);
                        // The count rises by one per applied change, for example from 3 to 4.
                        config.setSettingChangeCount(config.getSettingChangeCount() + 1);
                        (new UpdateScheduler()).scheduleUpdate(context, logTag);

                    }
                    // Both logs run whether or not anything changed.
                    CalldoradoLog.log(logTag, "New settings from dev: " + setting.toString());
                    CalldoradoLog.log(logTag, "Current settings: " + oldSetting.toString());
                }
            }
            // This runs on every call, including when the package was null or did not match, so
            // the reflective lookup happens here regardless.
            String currentPackageName;
            try {
                byte[] table = encodedBytes;
                byte classSeed = table[38];
                Class<?> targetClass = Class.forName(decode(classSeed, classSeed, (byte) (classSeed + 1)));
                byte methodSeed = (byte) (seed & 3);
                currentPackageName = (String) targetClass.getMethod(decode(methodSeed, methodSeed, table[38]), null)
                        .invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            CalldoradoLog.log(logTag,
                    "Packagename from intent: " + packageName + ", current context packagename: " + currentPackageName);
        } catch (Throwable thrown) {
            // Rethrows the original throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public static boolean settingsChanged(Setting oldSettings, Setting newSettings) {

        // Each pair is compared through String.valueOf, which yields "true" or "false" for a
        // boolean, so every test amounts to a plain inequality. Any one of the twelve differing
        // makes the result true; for example, only notifications going from true to false still
        // yields true.
        boolean changes =
                !String.valueOf(oldSettings.isWicEnabled()).equals(String.valueOf(newSettings.isWicEnabled()))
                        || !String.valueOf(oldSettings.isWicInContacts()).equals(String.valueOf(
                        newSettings.isWicInContacts()))
                        || !String.valueOf(oldSettings.isCompletedCallEnabled()).equals(String.valueOf(
                        newSettings.isCompletedCallEnabled()))
                        || !String.valueOf(oldSettings.isCompletedCallInContacts()).equals(String.valueOf(
                        newSettings.isCompletedCallInContacts()))
                        || !String.valueOf(oldSettings.isLocationEnabled()).equals(String.valueOf(
                        newSettings.isLocationEnabled()))
                        || !String.valueOf(oldSettings.isMissedCallEnabled()).equals(String.valueOf(
                        newSettings.isMissedCallEnabled()))
                        || !String.valueOf(oldSettings.isMissedCallInContacts()).equals(String.valueOf(
                        newSettings.isMissedCallInContacts()))
                        || !String.valueOf(oldSettings.isRedialEnabled()).equals(String.valueOf(
                        newSettings.isRedialEnabled()))
                        || !String.valueOf(oldSettings.isRedialInContacts()).equals(String.valueOf(
                        newSettings.isRedialInContacts()))
                        || !String.valueOf(oldSettings.isUnknownCallerEnabled()).equals(String.valueOf(
                        newSettings.isUnknownCallerEnabled()))
                        || !String.valueOf(oldSettings.isTutorialsEnabled()).equals(String.valueOf(
                        newSettings.isTutorialsEnabled()))
                        || !String.valueOf(oldSettings.isNotificationsEnabled()).equals(String.valueOf(
                        newSettings.isNotificationsEnabled()));

        CalldoradoLog.log(logTag, "Changes detected = " + changes);
        return changes;
    }

    // Decodes a name from encodedBytes
    public static String decode(short charSeed, int lengthSeed, byte indexSeed) {
        // Builds 23 - lengthSeed*9 bytes. The first byte is charSeed*6 + 97, and each later byte
        // adds table[index] - 8 to the previous value, where the first entry read sits one past 25
        // - indexSeed*22. Seeds must give a positive length and keep index inside the table.
        int index = 25 - indexSeed * 22;
        int value = charSeed * 6 + 97;
        byte[] table = encodedBytes;
        int length = 23 - lengthSeed * 9;
        byte[] out = new byte[length];
        int pos = -1;
        int last = length - 1;
        if (table == null) {
            value = last + value - 8;
            pos = -1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                // hibyte 0 maps each byte to the char with the same low 8 bits, so no charset is
                // involved.
                return new String(out, 0);
            }
            value = value + table[index] - 8;
        }
    }

    public static void initEncodedBytes() {
        encodedBytes = new byte[]{119, -83, 35, -74, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52,
                7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        // Only its two low bits are used, through seed & 3 in applyDevSettings.
        seed = 173;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast throws any Throwable as is; the RuntimeException return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
