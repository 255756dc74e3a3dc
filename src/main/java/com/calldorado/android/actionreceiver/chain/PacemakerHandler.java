/*
 * Consumes a PACEMAKER broadcast carrying an encrypted payload, a second byte array and the
 * sender's clid, each read under a prefixed key with an unprefixed fallback. Broadcasts with this
 * client's own clid are dropped. Otherwise the sender's stored entry gets a fresh last-seen time,
 * the payload is decrypted to UTF-8 JSON and parsed into PacemakerData, its app list goes to
 * dispatchPackageInfo, and its client list replaces the stored one only when strictly newer. The
 * static counterA and counterB are stepped modulo 128 throughout and shared by all instances, and
 * their parity picks between branches in several methods.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import app.calls.AesCipher;
import calls.AppListStore;
import calls.CharCipher;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.data.AppEntry;
import com.calldorado.data.AppList;
import com.calldorado.data.ClientEntry;
import com.calldorado.data.ClientList;
import com.calldorado.data.PacemakerData;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class PacemakerHandler extends IntentChainLink {

    public static byte[] keyData = null;
    public static int keyMask;
    public static long xorKey;
    public static int counterA = 1;
    public static final String logTag;
    public static int counterB;

    static {
        // Runs initKey, then initState, before logTag is set. Starting from counterA 1 and
        // counterB 0, initState leaves counterA at 65, and the last step sets counterB to (65 +
        // 73) % 128 = 10.
        initKey();
        initState();
        logTag = PacemakerHandler.class.getSimpleName();
        int step = counterA + 73;
        counterB = step % 128;
        int parity = step % 2;
    }

    public PacemakerHandler(Context context) {
        super(context);
    }

    // Reverses the character scrambling of an embedded string.
    public static String decryptText(String text) {
        Object chars = text;
        if ((text != null ? 1 : 0) != 0) {
            int step = counterB + 5;
            counterA = step % 128;
            int parity = step % 2;
            chars = text.toCharArray();
        }
        // The decoded array must hold at least four chars: the first four act as a repeating mask
        // and are dropped from the result.
        char[] input = (char[]) chars;
        char[] ret = CharCipher.decode(xorKey, input);
        int i = 4;
        // The ternary reduces to i < ret.length. Each char from index 4 is XORed with ret[i % 4]
        // and with (i - 4) * xorKey, keeping the low 16 bits. At i = 4 the product is 0, so only
        // ret[0] is mixed in; at i = 9 it is ret[1] and 5 * xorKey. Indices 0 to 3 are never
        // changed by the loop, so the mask stays fixed.
        while ((i < ret.length ? 63 : 92) != 92) {
            ret[i] = (char) (int) (ret[i] ^ ret[i % 4] ^ (i - 4) * xorKey);
            i++;
            int step = counterB + 67;
            counterA = step % 128;
            int parity = step % 2;
        }
        String str = new String(ret, 4, ret.length - 4);
        int step = counterA + 57;
        counterB = step % 128;
        int parity = step % 2;
        return str;
    }

    @Override
    public final void handleIntent(Intent intent) {
        // Reduces to: forward unless the action is one of the two PACEMAKER names and the link is
        // enabled. Because && binds tighter than ||, a disabled link forwards every intent.
        if (!intent.getAction().equals("com.calldorado.android.intent.PACEMAKER")
                && (intent.getAction().equals("PACEMAKER") ? 0 : 1) != 0 || !enabled) {
            if (nextLink != null) {
                nextLink.handleIntent(intent);
            }
            return;
        }
        CalldoradoLog.debug(logTag, " processing intent ...");
        currentIntent = intent;
        // Each extra tries the prefixed key first and falls back to the unprefixed one when it is
        // absent.
        byte[] packages = intent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA");
        if (packages == null) {
            packages = currentIntent.getExtras().getByteArray("PACKAGES_EXTRA");
            int step = counterA + 29;
            counterB = step % 128;
            int parity = step % 2;
        }
        byte[] packages2 = currentIntent.getExtras().getByteArray("CALLDORADO_PACKAGES_EXTRA_2");
        if ((packages2 == null ? 0 : 1) != 1) {
            int step = counterA + 37;
            counterB = step % 128;
            int parity = step % 2;
            packages2 = currentIntent.getExtras().getByteArray("PACKAGES_EXTRA_2");
        }
        String senderClid = currentIntent.getStringExtra("CALLDORADO_PACKAGES_EXTRA_3");
        if ((senderClid == null ? 1 : 0) == 1) {
            senderClid = currentIntent.getStringExtra("PACKAGES_EXTRA_3");
        }
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        CalldoradoLog.info(logTag, "Broadcast received from clid: " + senderClid);
        // Reduces to senderClid being non-null and equal to this client's clid; such broadcasts
        // are ignored before any state changes.
        if ((senderClid != null ? 0 : 1) != 1 && senderClid.equals(config.getClid())) {
            CalldoradoLog.info(logTag, "Broadcast received from self...returning");
            return;
        }
        ClientList list = config.getClientList();
        // Reduces to list != null. The sender's entry is refreshed before decryption, so a payload
        // that later fails to decrypt or parse still counts as contact.
        if ((list != null ? 65 : 14) == 65) {
            ClientEntry entry = list.findByClid(senderClid);
            if (entry != null) {
                entry.setLastSeen(System.currentTimeMillis());
                config.setClientList(list);
            }
        }
        JSONObject jsonObject = null;
        String str;
        try {
            byte[] decrypted = AesCipher.create(decryptText("")
                    .intern(),
                    decryptText("")
                    .intern().getBytes(), packages2, Cipher.DECRYPT_MODE).doFinal(packages);
            // A null result from doFinal, or a missing UTF-8 charset, leaves str null, which skips
            // all later processing.
            if (decrypted != null) {
                str = new String(decrypted, 0, decrypted.length, "UTF-8");
            } else {
                str = null;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = null;
        }
        if (str != null) {
            CalldoradoLog.debug(logTag, "rawJsonStr" + str);
            // A JSON syntax error breaks out of the labelled block with jsonObject still null, so
            // nothing is parsed or stored.
            parse: {
                try {
                    jsonObject = new JSONObject(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break parse;
                }
                int step = counterB + 109;
                counterA = step % 128;
                int parity = step % 2;
            }
            if (jsonObject != null) {
                int step = counterA + 27;
                counterB = step % 128;
                CalldoradoApplication application;
                ClientList list2;
                if (step % 2 != 0) {
                    application = CalldoradoApplication.getInstance(context);
                    PacemakerData data = PacemakerData.parse(jsonObject);
                    dispatchPackageInfo(application, data.getAppList());
                    list2 = data.getClientList();
                    try {
                        int trap = 55 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (list2 == null) {
                        return;
                    }
                } else {
                    application = CalldoradoApplication.getInstance(context);
                    PacemakerData data = PacemakerData.parse(jsonObject);
                    dispatchPackageInfo(application, data.getAppList());
                    list2 = data.getClientList();
                    if (list2 == null) {
                        return;
                    }
                }
                ClientList list3 = application.getClientConfig().getClientList();
                if (list3 != null) {
                    int innerStep = counterA + 85;
                    counterB = innerStep % 128;
                    int parity = innerStep % 2;
                    // The received client list wins only over no stored list or a strictly older
                    // one; with equal timestamps the stored list stays.
                    if (!list2.getTimestamp().after(list3.getTimestamp())) {
                        return;
                    }
                }
                application.getClientConfig().setClientList(list2);
            }
        }
    }

    /**
     * Stores a received app list in the AppListStore when none is stored or the new one is
     * strictly newer, then walks its apps. An entry whose name matches this app's name, ignoring
     * case, sets the config's app value, and the first entry becomes the primary app name and
     * triggers a sync tagged inforeceiver. A null list, or one not newer than the stored list,
     * changes nothing.
     */
    public final void dispatchPackageInfo(CalldoradoApplication application, AppList packageInfo) {
        try {
            int step = counterA + 105;
            counterB = step % 128;
            if ((step % 2 != 0 ? 72 : 91) != 72) {
                if (packageInfo == null) {
                    return;
                }
            } else {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
                if (packageInfo == null) {
                    return;
                }
            }
            AppListStore appInfoController = application.getAppListStore();
            if (appInfoController.getAppList() != null) {
                int innerStep = counterA + 13;
                counterB = innerStep % 128;
                int parity = innerStep % 2;
                if (!packageInfo.getTimestamp().after(appInfoController.getAppList().getTimestamp())) {
                    int exitStep = counterB + 11;
                    counterA = exitStep % 128;
                    int exitParity = exitStep % 2;
                    return;
                }
            }
            // setAppList runs before the loop, so the new list is stored even if a later step
            // throws.
            int index = 0;
            application.getAppListStore().setAppList(packageInfo);
            Iterator<AppEntry> iterator = packageInfo.getApps().iterator();
            while ((iterator.hasNext() ? 60 : 75) != 75) {
                AppEntry appEntry = iterator.next();
                Context ctx = this.context;
                String localName;
                try {
                    // The name is fetched reflectively on every pass, seeded with keyMask & 5 (1
                    // for keyMask 67) and index 38 of keyData; a failure of the invoked method is
                    // unwrapped to its cause.
                    byte mask = (byte) (keyMask & 5);
                    byte[] key = PacemakerHandler.keyData;
                    byte offset = (byte) key[38];
                    Class<?> targetClass = Class.forName(decodeBytesToString(mask, offset, (byte) offset));
                    byte offset2 = (byte) key[38];
                    byte next = (byte) (offset2 + 1);
                    localName = (String) targetClass.getMethod(decodeBytesToString(offset2, next, (byte) next), null).invoke(ctx, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Every matching entry overwrites the app value, so the last match in iteration
                // order wins.
                if (localName.equalsIgnoreCase(appEntry.getName())) {
                    application.getClientConfig().setAppValue(appEntry.getValue());
                }
                // index counts passes, so only the first entry sets the primary app name and
                // triggers the sync.
                if (index == 0) {
                    int loopStep = counterB + 37;
                    counterA = loopStep % 128;
                    if ((loopStep % 2 == 0 ? 93 : 91) != 93) {
                        application.getClientConfig().setPrimaryAppName(appEntry.getName());
                        application.getSyncManager().trigger(this.context, "inforeceiver");
                    } else {
                        application.getClientConfig().setPrimaryAppName(appEntry.getName());
                        application.getSyncManager().trigger(this.context, "inforeceiver");
                        try {
                            int length = ((Object[]) null).length;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                }
                index++;
            }
            int endStep = counterB + 11;
            counterA = endStep % 128;
            int endParity = endStep % 2;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rebuilds an obfuscated string from the key table.
    public static String decodeBytesToString(short indexSeed, int valueSeed, short lengthSeed) {
        int step = counterA + 65;
        counterB = step % 128;
        int index;
        byte[] key;
        int value;
        byte[] out;
        int last;
        int start;
        int pos;
        if (step % 2 != 0) {
            index = 24 / (127 - indexSeed);
            key = PacemakerHandler.keyData;
            value = 124 % valueSeed + 36;
            int size = 121 >> (114 >> lengthSeed);
            out = new byte[size];
            last = size + 101;
            if ((key == null ? 38 : 86) == 86) {
                pos = 0;
            } else {
                index = start = index;
                pos = 0;
                value = last + start - 8;
            }
        } else {
            // With an even step the start is index 25 - 22*indexSeed, value 97 + 6*valueSeed and
            // size 23 - 9*lengthSeed, with last = size - 1 as the final position. Unlike
            // decodeString, each following byte adds the next key byte and then subtracts 8. For
            // seeds 0, 0, 0 this gives index 25, value 97 and 23 bytes, and the first key byte
            // read is at index 26.
            index = 25 - indexSeed * 22;
            key = PacemakerHandler.keyData;
            value = valueSeed * 6 + 97;
            int size = 23 - lengthSeed * 9;
            out = new byte[size];
            last = size - 1;
            if ((key == null ? 88 : 2) == 2) {
                pos = 0;
            } else {
                index = start = index;
                pos = 0;
                value = last + start - 8;
            }
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            int nextPos = pos + 1;
            // Stops after writing position last, so exactly size bytes are filled.
            if (pos == last) {
                String result = new String(out, 0);
                int endStep = counterA + 67;
                counterB = endStep % 128;
                if (endStep % 2 != 0) {
                    try {
                        ((PacemakerHandler) null).superHashCode();
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
            byte delta = key[index];
            pos = nextPos;
            value = value + delta - 8;
        }
    }

    public static void initKey() {
        // Sets the 64-bit key used by decryptText; the static block runs it before any decryptText
        // call.
        xorKey = 3298407799991741141L;
    }

    /**
     * Fills the key table and mask and advances counterA. Starting from counterB 0 it sets
     * counterA to 13 and then 65, and the odd final step skips the inner branch.
     */
    public static void initState() {
        int current = counterB;
        int step = current + 13;
        counterA = step % 128;
        int parity = step % 2;
        keyData = new byte[]{};
        keyMask = 67;
        int endStep = current + 65;
        counterA = endStep % 128;
        if ((endStep % 2 == 0 ? 0 : 1) != 1) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The same erased-cast rethrow as in the init link, letting checked throwables escape
        // undeclared.
        throw (T) thrown;
    }

    private int superHashCode() {
        // Returns the superclass hashCode, skipping any override below it.
        return super.hashCode();
    }
}
