/*
 * Runs the upgrade routine after a package update and otherwise passes intents along the handler
 * chain. While enabled, MY_PACKAGE_REPLACED always runs the upgrade. PACKAGE_REPLACED runs it only
 * when the package in the intent data equals the string returned by a reflective call on the
 * context, whose class and method names decode builds from encodedBytes. The static block fills
 * that table before any instance exists, and checked exceptions from reflection leave handle
 * through sneakyThrow.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.UpgradeUtil;

public class PackageReplacedHandler extends ReceiverChainBase {

    // Table the reflective class and method names are decoded from
    public static byte[] encodedBytes;

    static {
        // Must run before any decode call, because decode reads encodedBytes on every step.
        initEncodedBytes();
    }

    public static final String logTag = PackageReplacedHandler.class.getSimpleName();

    public PackageReplacedHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        try {
            // This branch runs the upgrade and ends there; the intent is not forwarded to next.
            if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED") && enabled) {
                CalldoradoLog.log(logTag, " processing intent ...");
                currentIntent = intent;
                UpgradeUtil.runUpgrade(context, logTag);


            } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED") && enabled) {
                CalldoradoLog.log(logTag, " processing intent ... replaced2");
                Uri data = intent.getData();
                if (data != null) {
                    // Strips the URI scheme and normalises case, so data "package:Com.Example"
                    // becomes "com.example". The pattern has no regex metacharacters, so
                    // replaceAll acts as a literal replace.
                    String replacedPackage = data.toString().trim().toLowerCase().replaceAll("package:", "");
                    // Reflective call on the context, names decoded from encodedBytes
                    String appPackageName;
                    try {
                        byte[] table = encodedBytes;
                        // Class and method names come from fixed table entries, so every one of
                        // these blocks resolves the same class and method.
                        byte classSeed = (byte) (table[38] - 1);
                        byte lengthSeed = (byte) -classSeed;
                        Class<?> targetClass = Class.forName(decode(classSeed, lengthSeed, lengthSeed));
                        byte methodSeed = (byte) -table[4];
                        byte methodLengthSeed = table[38];
                        appPackageName = (String) targetClass
                                .getMethod(decode(methodSeed, methodLengthSeed, methodLengthSeed), null)
                                .invoke(context, null);
                    } catch (Throwable e) {
                        // An InvocationTargetException carries the invoked method's failure as its
                        // cause, so rethrowing the cause surfaces that exception instead of the
                        // wrapper. Failures without a cause, such as a missing class, are rethrown
                        // unchanged.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Both sides are trimmed and lowercased; a match means the update concerns
                    // this app.
                    if (replacedPackage.equals(appPackageName.trim().toLowerCase())) {
                        String loggedPackageName;
                        // The same reflective lookup is repeated here only to build the log
                        // message.
                        try {
                            byte[] table = encodedBytes;
                            byte classSeed = (byte) (table[38] - 1);
                            byte lengthSeed = (byte) -classSeed;
                            Class<?> targetClass = Class.forName(decode(classSeed, lengthSeed, lengthSeed));
                            byte methodSeed = (byte) -table[4];
                            byte methodLengthSeed = table[38];
                            loggedPackageName = (String) targetClass
                                    .getMethod(decode(methodSeed, methodLengthSeed, methodLengthSeed), null)
                                    .invoke(context, null);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        CalldoradoLog.log(logTag, "PackageData=" + data.toString().trim()
                                .toLowerCase().replaceAll("package:", "") + ", AppPackageName=" +
                                loggedPackageName.trim().toLowerCase());
                        CalldoradoLog.log(logTag, "Running upgrading logic");
                        currentIntent = intent;
                        UpgradeUtil.runUpgrade(context, logTag);
                        // Returning stops the chain, so later handlers never see a matching
                        // package update.
                        return;
                    }
                }
                // Reached only when the package did not match; the name is resolved again just for
                // the skip log.
                if (data != null) {
                    String listeningPackageName;
                    try {
                        byte[] table = encodedBytes;
                        byte classSeed = (byte) (table[38] - 1);
                        byte lengthSeed = (byte) -classSeed;
                        Class<?> targetClass = Class.forName(decode(classSeed, lengthSeed, lengthSeed));
                        byte methodSeed = (byte) -table[4];
                        byte methodLengthSeed = table[38];
                        listeningPackageName = (String) targetClass
                                .getMethod(decode(methodSeed, methodLengthSeed, methodLengthSeed), null)
                                .invoke(context, null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    CalldoradoLog.log(logTag, "Skipping upgrade of this package=" + data.toString().trim()
                            .toLowerCase().replaceAll("package:", "") + ", Calldorado app listening=" +
                            listeningPackageName.trim().toLowerCase());
                }
                // Updates of other packages still reach the rest of the chain.
                if (next != null) {
                    next.handle(intent);
                }
            } else {
                if (next != null) {
                    next.handle(intent);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever escaped, including checked exceptions from reflection, without
            // wrapping it, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    public static void initEncodedBytes() {
        encodedBytes = new byte[]{70, -104, 37, -110, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
                -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    }

    // Decodes a name from encodedBytes
    public static String decode(int indexSeed, short lengthSeed, int charSeed) {
        byte[] table = encodedBytes;
        // Builds lengthSeed*9+14 bytes. The first byte is 103 - charSeed*6, and each later byte is
        // the previous value minus table[index] minus 8, with index starting at indexSeed+4 and
        // advancing once per byte. Seeds must give a positive length and keep index inside the
        // table; values are truncated to bytes when stored.
        int index = indexSeed + 4;
        int value = 103 - charSeed * 6;
        int length = lengthSeed * 9 + 14;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (table == null) {
            value = value + -index - 8;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                // String(byte[], int) with hibyte 0 maps each byte to the char with the same low 8
                // bits, so no charset is involved.
                return new String(out, 0);
            }
            pos++;
            value = value + -table[index] - 8;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler treat T as unchecked at the call site, so any
        // Throwable is thrown as is. The RuntimeException return type only lets callers write
        // throw and is never actually produced.
        throw (T) thrown;
    }
}
