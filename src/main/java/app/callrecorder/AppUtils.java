/*
 * Static helpers for a call recorder. They choose the recordings folder from preferences, build
 * file names that hold a recording's fields between the TP1..TP8 markers, and read or rewrite
 * those fields by renaming files. A recording's phone number, call type, note, favorite flag and
 * date are stored only in its file name. So buildFileName, the extract methods, renameWithTag,
 * setFavorite and renamePhoneNumber must all agree on the marker order. Other helpers format dates
 * and durations, look up contact names, check accessibility and running services, and start
 * activities or share choosers, mostly with FLAG_ACTIVITY_NEW_TASK.
 */
package app.callrecorder;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Contacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.AddNoteActivity;
import com.teltarex.acr.activities.CallPlayerActivityNew;
import com.teltarex.acr.activities.HomePageActivity;
import com.teltarex.acr.activities.SettingActivity;
import com.teltarex.acr.activities.SplashActivityV3New;
import com.teltarex.acr.receiver.OutgoingReceiver;
import com.teltarex.acr.services.MyAccessibilityService;

import app.base.ValueHolder;
import app.callbacks.RenameListener;
import app.model.Recording;

import sdk.core.ads.AdManager;
import sdk.core.ads.RateUsDialog;
import sdk.core.lib.config.AppConfig;
import sdk.core.utils.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    private static final DecimalFormat decimalFormat = new DecimalFormat("#.##");

    /**
     * Returns the folder under PREF_RECORDING_PATH where new recordings go, and creates it if
     * needed. The folder name gets a leading dot, which file browsers usually treat as hidden,
     * unless PREF_SHOW_SOUND_FILE is true. getRecordingsFolder builds the same path but does not
     * create it.
     */
    public static String getRecordingDir(Context context) {

        boolean show = Prefs.getBoolean(context, "PREF_SHOW_SOUND_FILE", false);
        String recordingPath = Prefs.getString(context, "PREF_RECORDING_PATH");

        String folder = (show ? "" : ".") + "IND ACR";
        File path = new File(recordingPath + File.separator + folder);

        if (path.exists()) {
            return path.getAbsolutePath();
        } else {
            // The result of mkdirs is ignored, so the path is returned whether or not creation
            // succeeded.
            path.mkdirs();
            return path.getAbsolutePath();
        }
    }

    /**
     * Maps a format code to the extension that buildRecordingPath appends. Any code other than 1,
     * 2 or 3 gives an empty string, so the file has no extension and extractTrailingField returns
     * "" for it.
     */
    public static String getFileExtension(int format) {
        switch (format) {
            case 1:
                return ".3gpp";
            case 2:
                return ".mpg";
            case 3:
                return ".amr";
            default:
                return "";
        }
    }

    /**
     * Compares the network country ISO code from the telephony service with "in", ignoring case,
     * so "IN" also counts as inside.
     */
    public static boolean isOutsideIndia(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE));
        return !telephonyManager.getNetworkCountryIso().equalsIgnoreCase("in");
    }

    /**
     * Month names follow the default locale. A null date or any formatting error gives a single
     * space, never null.
     */
    public static String formatDate(Date callDate) {
        try {
            if (callDate != null)
                return new SimpleDateFormat("MMM dd, yyyy").format(callDate);
            else return " ";
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * Twelve-hour clock with an AM/PM marker in the default locale. Unlike formatDate, there is no
     * null guard.
     */
    public static String formatTimeOfDay(Date callDate) {
        return new SimpleDateFormat("hh:mm a").format(callDate);
    }

    /**
     * Reads the secure setting accessibility_enabled. Only when it equals 1 does it scan the
     * colon-separated enabled_accessibility_services list for an exact match of package name,
     * slash and the service's canonical class name. A missing setting leaves the flag at 0, so the
     * result is FALSE.
     */
    public static Boolean isAccessibilityServiceEnabled(Context context) {
        String service = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(), "accessibility_enabled");
            Log.d("sAccessibilityService", "accessibilityEnabled = $accessibilityEnabled");
        } catch (Settings.SettingNotFoundException e) {
            Log.d("sAccessibilityService",
                    "Error finding setting, default accessibility to not found: " + e.getMessage());
        }

        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            Log.d("sAccessibilityService", "Accessibility Is Enabled");
            String enabledServices = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(), "enabled_accessibility_services");
            if (enabledServices != null) {
                splitter.setString(enabledServices);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    Log.d("sAccessibilityService", "AccessibilityService :: $accessibilityService $service");
                    if (accessibilityService.equals(service)) {
                        Log.d("sAccessibilityService", "accessibility is switched on!");
                        return Boolean.TRUE;
                    }
                }
            }
        } else {
            Log.d("sAccessibilityService", "accessibility is disabled");
        }
        return Boolean.FALSE;
    }

    /**
     * True on API level 28 and later. CallStateReceiver uses it to replace the incoming number.
     */
    public static boolean isAndroidP() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Matches by fully qualified class name against every running service the ActivityManager
     * reports, with no package check.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts whole days between date and now, across years. A null date or negative days returns
     * false.
     */
    public static boolean isOlderThanDays(Date date, int days) {

        if (date == null) {
            return false;
        }

        if (days < 0) {
            return false;
        }

        Calendar calendarA = Calendar.getInstance();
        Calendar calendarB = Calendar.getInstance();
        calendarA.setTime(date);
        calendarB.setTimeInMillis(System.currentTimeMillis());

        // Integer division truncates to whole days, and Math.abs makes future dates count as well.
        // E.g. a date 2.5 days ago with days = 2 gives dd = 2, which is not greater than 2, so
        // false; 3.1 days ago gives 3 > 2, so true.
        long dd = Math.abs(calendarB.getTimeInMillis() - calendarA.getTimeInMillis()) / (24 * 60 * 60 * 1000L);
        if (dd > days) {
            return true;
        }

        return false;
    }

    // Recording file names keep their fields between the TP1..TP8 markers.
    public static String buildFileName(String num, String callType, String trimmedFlag) {
        // Layout: TP1 millis TP2, TP3 number TP4, call type TP5, source or note TP6, favorite "0"
        // TP7, trimmed flag TP8. E.g. ("123", "outgoing", "1") gives
        // call-channelind-1-TP1<millis>TP2TP3123TP4outgoingTP5TP60TP71TP8. num and callType must not
        // contain marker text, because the parsers take the first indexOf match.
        return "call-channelind-1-TP1" + System.currentTimeMillis() + "TP2TP3" + num + "TP4" + callType
                + "TP5TP60TP7" + trimmedFlag + "TP8";
    }

    /**
     * Copies src into dst in 1 KB chunks, then deletes src. It runs only when neither path is a
     * directory and dst.canWrite() is true; File.canWrite is false for a file that does not exist.
     * Otherwise the call does nothing. Errors are logged and src is kept.
     */
    public static void moveFile(File src, File dst) {
        try {
            if (!src.isDirectory() && !dst.isDirectory() && dst.canWrite()) {
                File parent = new File(dst.getParent());
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = in.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
                // Reached only after try-with-resources has closed both streams without an
                // exception, so a failed copy leaves src in place. The result of delete is not
                // checked.
                src.delete();
            }
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Reads the same TP4..TP5 field as extractCallType. Any exception while parsing yields false.
     */
    public static boolean isIncomingCall(String fileName) {
        try {
            int p1 = fileName.indexOf("TP4");
            int p2 = fileName.indexOf("TP5");
            String subString = fileName.substring(p1 + 3, p2);
            return (subString.equals(OutgoingReceiver.INCOMING_TYPE));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Alias of extractRecordingSource: the TP5..TP6 field, which fillRecordingInfo stores as the
     * recording's note.
     */
    public static String extractRecordingType(String fileName) {
        return extractRecordingSource(fileName);
    }

    /**
     * True only when the TP6..TP7 field is exactly "1". This is the favorite flag, which
     * buildFileName writes as "0" and setFavorite rewrites. A missing marker gives false rather
     * than an exception.
     */
    public static boolean hasTp6Flag(String fileName) {
        int p1 = fileName.indexOf("TP6");
        if (p1 != -1) {
            p1 += 3;
        } else {
            return false;
        }

        int p2 = fileName.indexOf("TP7");
        if (p2 == -1) {
            return false;
        }

        String subString = fileName.substring(p1, p2);
        return subString.equals("1");
    }

    /**
     * True only when the TP7..TP8 field, the trimmed flag from buildFileName, is exactly "1".
     */
    public static boolean hasTp7Flag(String fileName) {
        int p1 = fileName.indexOf("TP7");
        if (p1 != -1) {
            p1 += 3;
        } else {
            return false;
        }

        int p2 = fileName.indexOf("TP8");
        if (p2 == -1) {
            return false;
        }

        String subString = fileName.substring(p1, p2);
        return subString.equals("1");
    }

    /**
     * Returns the TP3..TP4 field, e.g. "123" in buildFileName's example. Null comes only when
     * substring throws, for instance when TP4 is absent; TP3 is not checked separately.
     */
    public static String extractPhoneNumber(String fileName) {
        try {
            int p1 = fileName.indexOf("TP3");
            int p2 = fileName.indexOf("TP4");
            return fileName.substring(p1 + 3, p2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same field that isIncomingCall tests, returned raw. Null only when substring throws.
     */
    public static String extractCallType(String fileName) {
        try {
            int p1 = fileName.indexOf("TP4");
            int p2 = fileName.indexOf("TP5");
            return fileName.substring(p1 + 3, p2);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns everything after TP8. For a name from buildRecordingPath or buildCallRecordingPath
     * this is the extension, e.g. ".amr".
     */
    public static String extractTrailingField(String fileName) {
        try {
            int p1 = fileName.indexOf("TP8");
            return fileName.substring(p1 + 3,
                    fileName.length());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the TP5..TP6 field, which renameWithTag and saveNote overwrite with a note. Null
     * when either marker is absent; an empty string for a name fresh from buildFileName.
     */
    public static String extractRecordingSource(String fileName) {
        int p1 = fileName.indexOf("TP5");
        int p2 = fileName.indexOf("TP6");
        if (p1 >= 0 && p2 >= 0) {
            return fileName.substring(p1 + 3, p2);
        } else {
            return null;
        }
    }

    /**
     * The TP1..TP2 field holds the System.currentTimeMillis value written by buildFileName, so it
     * parses back into the creation time. A missing marker or a non-numeric field gives null;
     * parse errors are also printed.
     */
    public static Date parseRecordingDate(String fileName) {
        Date date;
        try {
            int p1 = fileName.indexOf("TP1");
            int p2 = fileName.indexOf("TP2");
            if (p1 >= 0 && p2 >= 0) {
                String dateStr = fileName.substring(p1 + 3, p2);
                date = new Date(Long.parseLong(dateStr));
            } else {
                date = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            date = null;
        }

        return date;
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and formats it with
     * formatDuration. The retriever is released in finally. A missing or unreadable duration makes
     * Long.parseLong throw, which gives "00:00:00".
     */
    public static String getDurationText(File file) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(file.getAbsolutePath());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return formatDuration(Long.parseLong(duration));
            } finally {
                mmr.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return formatDuration(0L);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping the rest. E.g. 3,723,000 ms:
     * divided by 3,600,000 gives 1 hour; the remainder 123,000 divided by 60,000 gives 2 minutes;
     * 3,723,000 % 60,000 = 3,000, divided by 1000 gives 3 seconds. The result is "01:02:03". Hours
     * do not wrap, so 100 hours prints as "100".
     */
    public static String formatDuration(long durationMillis) {
        int hours = (int) (durationMillis / (60 * 60 * 1000));

        int millis = (int) (durationMillis % (60 * 60 * 1000));
        int minutes = millis / (60 * 1000);

        millis = (int) (durationMillis % (60 * 1000));
        int seconds = millis / 1000;
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Writes the trimmed flag "0" and maps the extension from the format code.
     */
    public static String buildRecordingPath(
            Context context, String phoneNumber, String callType, int format) {

        String recordingDir = getRecordingDir(context);
        String fileExt = getFileExtension(format);
        String fileName = buildFileName(phoneNumber, callType, "0");

        return recordingDir + File.separator + fileName + fileExt;
    }

    /**
     * Writes the trimmed flag "1". The extension is appended as given, so it must include its
     * dot.
     */
    public static String buildCallRecordingPath(
            Context context, String phoneNumber, String callType, String extension) {

        String recordingDir = getRecordingDir(context);
        String path = buildFileName(phoneNumber, callType, "1");
        return recordingDir + File.separator + path + extension;
    }

    /**
     * Builds the File for a new recording. Nothing is created on disk apart from the folder that
     * getRecordingDir makes.
     */
    public static File getRecordingFile(
            Context context,
            String phoneNumber, String callType, int format) {

        String filePath = buildRecordingPath(context, phoneNumber, callType, format);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return new File(filePath);
    }

    /**
     * Lists every entry in the recordings folder without creating it. File.listFiles returns null
     * when the folder is absent or not a directory, so callers must handle null.
     */
    public static File[] listRecordings(Context context) {
        File recordingDir = getRecordingsFolder(context);
        return recordingDir.listFiles();
    }

    /**
     * Same path as getRecordingDir: the negated flag adds the dot when PREF_SHOW_SOUND_FILE is
     * false.
     */
    public static File getRecordingsFolder(Context context) {
        boolean show = !Prefs.getBoolean(context, "PREF_SHOW_SOUND_FILE", false);
        String folder = (show ? "." : "") + "IND ACR";
        String recordingPath = Prefs.getString(context, "PREF_RECORDING_PATH");
        return new File(recordingPath + File.separator + folder);
    }

    /**
     * Resolves a phone number to a contact name. It starts with the legacy Contacts filter URI and
     * the People.NAME column. When ContactsContract.PhoneLookup exists, reflection swaps in its
     * CONTENT_FILTER_URI and the display_name column. The number is URI-encoded and appended to
     * the URI, and the first column of the first row is returned. No match or any failure gives an
     * empty string.
     */
    public static String lookupContactName(
            Context context,
            String phoneNumber) {

        String result = "";

        try {
            Uri uri = Contacts.Phones.CONTENT_FILTER_URL;
            String[] projection = {
                    Contacts.People.NAME
            };

            try {
                // Field.get ignores its argument for a static field, so passing uri only fills the
                // parameter.
                uri = (Uri) Class.forName(
                        "android.provider.ContactsContract$PhoneLookup").
                        getField("CONTENT_FILTER_URI").get(uri);
                projection = new String[]{"display_name"};
            } catch (Exception ex) {
            }

            uri = Uri.withAppendedPath(uri, Uri.encode(phoneNumber));
            Cursor cursor = context.getContentResolver().query(
                    uri, projection, null, null, null);

            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }

            cursor.close();
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * Loads the class named in PREF_HOME_PAGE_ACTIVITY, defaulting to HomePageActivity. An unknown
     * class name gives null.
     */
    public static Class getHomeActivityClass(Context context) {
        try {
            String cls = Prefs.getStringWithDefault(
                    context,
                    "PREF_HOME_PAGE_ACTIVITY",
                    HomePageActivity.class.getName());

            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates an instance through the accessible no-argument constructor and sets its value to 1.
     * Instantiation or access failures give null.
     */
    public static <T extends ValueHolder> T newInstanceOf(Class<T> cls) {
        T o;
        try {
            o = cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            o = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            o = null;
        }

        if (o != null) {
            o.setValue(1);
            return o;
        } else return null;
    }

    /**
     * Empties the TP5..TP6 note field by renaming the file. Returns the renamed file, or the
     * original if renaming fails.
     */
    public static File clearNoteTag(File file) {
        return renameWithTag(file, "");
    }

    /**
     * Replaces dst's contents with src's items. After the item at index 10,000,000, and after
     * every further 10,000,000, a fresh instance with value 1 is inserted, so smaller lists are
     * copied unchanged. A null or empty src leaves dst holding one fresh instance, unless
     * instantiation fails.
     */
    public static <T extends ValueHolder> void copyListWithExtras(List<T> src, List<T> dst, Class<T> cls) {
        dst.clear();
        if (src != null && src.size() != 0) {
            int j = 10000000;
            for (int i = 0; i < src.size(); i++) {
                dst.add(src.get(i));
                if (i == j) {
                    T o = newInstanceOf(cls);
                    if (o != null) dst.add(o);
                    j += 10000000;
                }
            }
            return;
        }
        T o = newInstanceOf(cls);
        if (o != null) dst.add(o);
    }

    /**
     * Computed once when the class initializes. It uses the external storage root rather than
     * PREF_RECORDING_PATH, so it can differ from getRecordingDir.
     */
    public static final String appRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + "IND ACR";

    /**
     * Returns File.delete's result: false when the file is missing or cannot be removed.
     */
    public static boolean deleteFile(File file) {
        return file.delete();
    }

    public static void openAddNote(Context context, File file) {
        openActivityWithFile(context, file, AddNoteActivity.class);
    }

    /**
     * Restarts the home activity in a new, cleared task with PARAM_OPEN_SETTING set. NEW_TASK lets
     * a non-Activity context start it.
     */
    public static void openSettingsActivity(Context context) {
        Intent intent = new Intent(context, getHomeActivityClass(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_OPEN_SETTING", true);
        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
        context.startActivity(intent);
    }

    public static void openCallPlayer(Context context, File file) {
        openActivityWithFile(context, file, CallPlayerActivityNew.class);
    }

    /**
     * Starts activityToOpen in a new, cleared task, passing the file's path and two boolean flags
     * as extras.
     */
    public static void openActivityWithFile(Context context, File file, Class activityToOpen) {
        Intent intent = new Intent(context, activityToOpen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PARAM_FILE_PATH", file.getPath());
        intent.putExtra("PARAM_FROM_NOTI", true);
        intent.putExtra("PARAM_FROM_CALL_DORADO", true);
        context.startActivity(intent);
    }

    /**
     * Starts the splash activity through a launcher MAIN intent in a new, cleared task. The first
     * Intent only supplies the ComponentName.
     */
    public static void launchHomeActivity(Context context) {

        ComponentName component = new Intent(context, SplashActivityV3New.class).getComponent();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

    }

    /**
     * Writes tag into the TP5..TP6 field of the absolute path and renames the file. If TP6 is
     * missing, the marker is inserted right after TP5. E.g. "...TP4outgoingTP5TP60TP70TP8.amr"
     * with tag "memo" becomes "...TP4outgoingTP5memoTP60TP70TP8.amr". The original file is
     * returned if it does not exist or if renameTo fails. The path must contain TP5, and indexOf
     * also searches directory names.
     */
    public static File renameWithTag(File file, String tag) {

        Log.d("CallPlayerActivity", "Test callAddNoteActivityUtils..." + file);

        if (!file.exists()) {
            Log.d("AppUtils", "Test saveNote..." + file);
            return file;
        }

        String fileName = file.getAbsolutePath();

        int p1 = fileName.indexOf("TP5");
        p1 += 3;

        String part1 = fileName.substring(0, p1);

        int p2 = fileName.indexOf("TP6");
        String part2;
        if (p2 == -1) {
            part2 = fileName.substring(p1);
            part2 = "TP6" + part2;
        } else {
            part2 = fileName.substring(p2);
        }

        fileName = part1 + tag + part2;

        File newFile = new File(fileName);
        if (file.renameTo(newFile)) {
            return newFile;
        } else {
            return file;
        }
    }

    /**
     * Stores the note in the file name through renameWithTag. Returns the resulting path, which is
     * the old path when the file was missing or renaming failed.
     */
    public static String saveNote(String filePath, String note) {
        Log.d("CallPlayerActivity", "Test callAddNoteActivityUtils111..." + filePath);
        File file = renameWithTag(new File(filePath), note);
        Log.d("AppUtils", "Test saveNote111..." + file);
        return file.getAbsolutePath();
    }

    /**
     * Asks the media scanner to index the given paths. A null or empty array is skipped.
     */
    public static void scanFiles(Context context, String[] paths) {
        if (paths != null && paths.length != 0) {
            MediaScannerConnection.scanFile(context, paths, null, null);
        }
    }

    /**
     * Opens a share chooser for audio URIs, using ACTION_SEND_MULTIPLE with read permission
     * granted. Any failure is printed and swallowed.
     */
    public static void shareFiles(Context context, ArrayList<Uri> uris) {
        // Allows sharing file:// URIs on Android N and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Invoked by reflection. If the call fails, the error is printed and sharing still
                // goes ahead.
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("audio/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            Intent chooser = Intent.createChooser(intent,
                    context.getResources().getString(R.string.share_recording_via));
            // setFlags replaces the chooser's flags with NEW_TASK so it can start from a
            // non-Activity context.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareFile(Context context, File file) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(file));
        shareFiles(context, uris);
    }

    /**
     * view must be non-null here, because its context is read before showToast's null check.
     */
    public static void showToastResource(View view, int resId) {
        showToast(view, view.getContext().getResources().getString(resId));
    }

    /**
     * Does nothing for a null view or for a null or empty message.
     */
    public static void showToast(View view, String message) {
        if (view != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the TP6..TP7 favorite flag in the path to "1" or "0" and renames the file. E.g.
     * "...TP60TP71TP8.amr" with favorite true becomes "...TP61TP71TP8.amr". The recording's file
     * and favorite fields change only when renameTo succeeds. A path without TP6 is left alone;
     * otherwise TP7 must follow it.
     */
    public static void setFavorite(Recording recording, boolean favorite) {
        String flag = favorite ? "1" : "0";
        String fileName = recording.file.getAbsolutePath();
        if (fileName.indexOf("TP6") != -1) {
            String part1 = fileName.substring(0, fileName.indexOf("TP6")) + "TP6";
            String newFileName = part1 + flag + fileName.substring(fileName.indexOf("TP7"));
            File newFile = new File(newFileName);
            if (recording.file.renameTo(newFile)) {
                recording.file = newFile;
                recording.favorite = favorite;
            }
        }
    }

    /**
     * Puts a new phone number into the file name and renames the file. When the old number appears
     * in the path, String.replace swaps every occurrence, including any in directory names or the
     * millisecond timestamp. Otherwise only the TP3..TP4 field is rewritten. The recording and the
     * listener are updated only after renameTo succeeds.
     */
    public static void renamePhoneNumber(Recording recording, String phoneNumber, RenameListener listener) {
        String fileName = recording.file.getAbsolutePath();
        String newFileName;
        if (fileName.contains(recording.phoneNumber)) {
            newFileName = fileName.replace(recording.phoneNumber, phoneNumber);
        } else {
            String part1 = fileName.substring(0, fileName.indexOf("TP3")) + "TP3";
            newFileName = part1 + phoneNumber + fileName.substring(fileName.indexOf("TP4"));
        }
        File newFile = new File(newFileName);
        if (recording.file.renameTo(newFile)) {
            recording.file = newFile;
            recording.phoneNumber = phoneNumber;
            if (listener != null) {
                listener.onFileRenamed(recording);
            }
        }
    }

    /**
     * Fills the number, contact name, direction and note from the file name. phoneNumber is
     * assigned inside the call so the lookup uses the parsed number. Date, favorite and infoLoaded
     * are not set here.
     */
    public static Recording fillRecordingInfo(Context context, Recording recording) {
        String fileName = recording.file.getName();
        recording.contactName = lookupContactName(context, recording.phoneNumber = extractPhoneNumber(fileName));
        recording.incoming = isIncomingCall(fileName);
        recording.note = extractRecordingType(recording.file.getName());
        return recording;
    }

    /**
     * This is an instance method, unlike the rest. It stores url in AdManager and acts only if
     * canOpenUrl allows it. AppConfig.openMode picks the action, which uses AppConfig.targetUrl or
     * AppConfig.deeplinkId rather than url. The three mode strings differ, so at most one branch
     * runs.
     */
    public void openUrl(Context context, String url) {

        AdManager.getInstance().setUrl(url);

        if (AdManager.getInstance().canOpenUrl()) {
            Log.d("Utils", "Hello openGameUrl hi test  url " + AppConfig.openMode + " " + AppConfig.deeplinkId);
            if (AppConfig.openMode.equalsIgnoreCase("open_with_custom_tab")) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));

                CustomTabsIntent customTabsIntent = builder.build();
                // The custom tab is launched only for a non-null, non-empty target URL.
                if (AppConfig.targetUrl != null && !AppConfig.targetUrl.equalsIgnoreCase("")) {
                    customTabsIntent.launchUrl(context, Uri.parse(AppConfig.targetUrl));
                }
            }
            if (AppConfig.openMode.equalsIgnoreCase("open_with_chrome")) {
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.targetUrl));
                context.startActivity(launchBrowser);
            }
            if (AppConfig.openMode.equalsIgnoreCase("open_with_deeplink")) {
                handleDeeplink(context, AppConfig.deeplinkId);
            }
        }
    }

    /**
     * Runs the action named by id; null or unknown ids do nothing. The rate and force-update cases
     * cast mContext to Activity, so they need an Activity context or a ClassCastException is
     * thrown.
     */
    public void handleDeeplink(Context mContext, String id) {
        Log.d("Utils", "Hello DeeplinkingwithGame hi new test data " + id);

        if (id != null) {
            switch (id) {

                case "gcm_removeads":
                    AdManager.getInstance().removeAds(mContext);
                    break;
                case "gcm_rateapp":
                    new RateUsDialog().show(true, ((Activity) mContext));
                    break;
                case "gcm_shareapp":
                    new AppHelper().shareApp(mContext, "Share this cool & fast performance app with friends & family");
                    break;
                case "gcm_feedback":
                    new AppHelper().sendFeedback(mContext, "Please share your valuable feedback.");
                    break;
                case "gcm_moreapp":
                    new AppHelper().showMoreApps(mContext);
                    break;
                case "gcm_force_appUpdate":
                    new AppHelper().showForceUpdate(((Activity) mContext));
                    break;
                case "DL_Setting":
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

}
