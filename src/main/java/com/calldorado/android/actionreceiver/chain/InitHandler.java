/*
 * Runs SDK start-up when an INITSDK or power-connected broadcast arrives, init is allowed and the
 * action is not suppressed. It reads the account id, app id, store id and wsf flag from the
 * package's manifest meta-data into the ClientConfig, marks the SDK initialized, then either
 * constructs a ServiceStarter when no bound service exists or calls completeInit. The package name
 * for the meta-data lookup, the broadcast target and the config comes from a reflective
 * no-argument call on the context, whose class and method names are built by decodeString.
 * sendInitBroadcast starts this path from elsewhere.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.calls.ServiceStarter;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.XMLAttributes;
import com.calldorado.util.AnalyticsHelper;

public class InitHandler extends IntentChainLink {
    public static byte[] keyBytes = null;
    public static int keyMask;
    public static final String logTag;

    static {
        initConstants();
        logTag = InitHandler.class.getSimpleName();
    }

    public InitHandler(Context context) {
        super(context);
        try {
            ClientConfig config = calldoradoApp.getClientConfig();
            String packageName;
            try {
                byte mask = (byte) (keyMask & 7);
                byte[] key = InitHandler.keyBytes;
                Class<?> targetClass = Class.forName(decodeString(mask, (byte) mask, (byte) key[38]));
                byte offset = (byte) key[38];
                byte base = (byte) offset;
                packageName = (String) targetClass.getMethod(decodeString(offset, base, (byte) (base + 1)), null).invoke(context, null);
            } catch (Throwable e) {
                // Reflection wraps failures of the invoked method in InvocationTargetException;
                // rethrowing the cause surfaces the original exception, and the outer catch passes
                // it on unchecked.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            config.setPackageName(packageName);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends INITSDK restricted to this app's own package, with the caller's name in the from
     * extra, which handleIntent logs on receipt.
     */
    public static void sendInitBroadcast(Context context, String from) {
        try {
            Intent i = new Intent();
            i.setAction("com.calldorado.android.intent.INITSDK");
            String packageName;
            try {
                byte mask = (byte) (keyMask & 7);
                byte[] key = InitHandler.keyBytes;
                Class<?> targetClass = Class.forName(decodeString(mask, (byte) mask, (byte) key[38]));
                byte offset = (byte) key[38];
                byte base = (byte) offset;
                packageName = (String) targetClass.getMethod(decodeString(offset, base, (byte) (base + 1)), null).invoke(context, null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            i.setPackage(packageName);
            i.putExtra("from", from);
            context.sendBroadcast(i);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void handleIntent(Intent intent) {
        try {
            ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
            // Both accepted actions take the same path; when the config forbids init or the action
            // is suppressed, the intent is forwarded instead.
            if ((intent.getAction().equals("com.calldorado.android.intent.INITSDK") || intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED")) &&
                    config.isInitAllowed() && !AnalyticsHelper.isActionSuppressed(context, "com.calldorado.android.intent.INITSDK")) {
                CalldoradoLog.debug(logTag, " processing intent from " + intent.getStringExtra("from"));
                currentIntent = intent;

                ClientConfig sdkConfig = CalldoradoApplication.getInstance(context).getClientConfig();
                sdkConfig.setInitReceiverTimestamp(System.currentTimeMillis());
                CalldoradoLog.debug("timing", "init receiver " + (sdkConfig.getInitReceiverTimestamp() - sdkConfig.getInitStartTimestamp()));
                try {
                    PackageManager pm = context.getPackageManager();
                    String packageName;
                    try {
                        byte mask = (byte) (keyMask & 7);
                        byte[] key = InitHandler.keyBytes;
                        Class<?> targetClass = Class.forName(decodeString(mask, (byte) mask, (byte) key[38]));
                        byte offset = (byte) key[38];
                        byte base = (byte) offset;
                        packageName = (String) targetClass.getMethod(decodeString(offset, base, (byte) (base + 1)), null).invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    ApplicationInfo appInfo =
                            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    Bundle metaData = appInfo.metaData;
                    String accountId = metaData.getString("com.calldorado.AccountId");
                    String appId = metaData.getString("com.calldorado.AppId");
                    String storeId = metaData.getString("com.calldorado.StoreId");
                    boolean showWsf = metaData.getBoolean("com.calldorado.wsf");
                    metaData.getBoolean("showTopBar");
                    // Only the account id is mandatory; a null or empty value fails init with
                    // IllegalStateException before any meta-data value is stored.
                    if (accountId == null || accountId.isEmpty())
                        throw new IllegalStateException("Missing account id --- Ringvale init failed! Please refer to the integration guide at portal.ringvale.example.");
                    calldoradoApp.getClientConfig().setAccountId(accountId);
                    // An app id already in the config wins, so the manifest value is taken only
                    // when none is set.
                    if (appId != null && calldoradoApp.getClientConfig().getAppId() == null) {
                        calldoradoApp.getClientConfig().setAppId(appId);
                    }
                    XMLAttributes.getInstance(context).setStringValue("");
                    // An empty store id is ignored and leaves any earlier value in place.
                    if (storeId != null && !storeId.isEmpty()) {
                        calldoradoApp.getClientConfig().setStoreId(storeId);
                    }
                    // Bundle.getBoolean returns false for an absent key, so a manifest without the
                    // flag turns wsf off.
                    calldoradoApp.getClientConfig().setWsf(showWsf);
                    CalldoradoLog.debug(logTag, showWsf + "");
                } catch (PackageManager.NameNotFoundException e) {
                    CalldoradoLog.error(logTag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
                    throw new IllegalStateException("Missing account id --- Ringvale init failed! Meta data can´t be found in the manifest, please refer to the integration guide at portal.ringvale.example.");
                } catch (IllegalStateException | NullPointerException e) {
                    // A missing account id or meta-data bundle fails the init, as a missing package does.
                    throw e;
                } catch (Exception e) {
                    // Any other exception, including one unwrapped from the reflective call, is
                    // only printed, and init goes on to mark the SDK initialized.
                    e.printStackTrace();
                }

                sdkConfig.setSdkInitialized(true);

                // With no bound service a ServiceStarter is constructed with this link's tag;
                // otherwise completeInit runs immediately.
                if (calldoradoApp.getBoundService(context) == null) {
                    new ServiceStarter(context, logTag, null);
                } else {
                    completeInit();
                }
            } else {
                if (nextLink != null) {
                    nextLink.handleIntent(intent);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void initConstants() {
        keyBytes = new byte[]{};
        keyMask = 225;
    }

    // Rebuilds an obfuscated string from the key table.
    public static String decodeString(short indexSeed, short valueSeed, int lengthSeed) {
        // Starts from value 103 - 6*valueSeed, length 23 - 9*lengthSeed and index 25 -
        // 22*indexSeed, writes value as each byte, then moves index forward and subtracts that key
        // byte plus 8. With all seeds 1, value starts at 97, 14 bytes are written, and the first
        // key byte read is at index 4. lengthSeed above 2 gives a negative length.
        int value = 103 - valueSeed * 6;
        int length = 23 - lengthSeed * 9;
        int index = 25 - indexSeed * 22;
        byte[] key = InitHandler.keyBytes;
        byte[] out = new byte[length];
        int pos;
        if (key == null) {
            value = length + -index - 8;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            int nextPos = pos + 1;
            out[pos] = (byte) value;
            if (nextPos == length) {
                // new String(byte[], int) puts 0 in the high byte of every char, so each byte maps
                // to one char from 0 to 255.
                return new String(out, 0);
            }
            index++;
            byte delta = key[index];
            pos = nextPos;
            value = value + -delta - 8;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any Throwable, checked or not, is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
