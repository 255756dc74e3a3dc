/*
 * Reads and writes single settings in the private preferences file "prefs_call_recorder", and
 * stores lists of RecordingId in separate files named with that prefix plus a suffix. Every save
 * uses apply(), so the write to disk happens in the background while reads in the same process see
 * the new value at once. saveList and getRecordings are a pair: the reader depends on the key
 * layout the writer produces.
 */
package app.callrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.model.RecordingId;

import java.util.ArrayList;
import java.util.Map;

public class Prefs {

    /**
     * A null context gives the empty string; a missing key gives AppUtils.appRootDir, so this
     * reader suits settings whose default is that directory.
     */
    public static String getString(Context context, String name) {
        if(context==null)return  "";
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        if (prefs==null) return AppUtils.appRootDir;

        return prefs.getString(name, AppUtils.appRootDir);
    }

    public static String getStringWithDefault(Context context, String name, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        return prefs.getString(name, defaultValue);
    }

    /**
     * A null context returns false, not defaultValue, so a setting that defaults to true reads as
     * off without a context.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        if(context==null)return false;
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        return prefs.getBoolean(name, defaultValue);
    }

    public static int getInt(Context context, String name, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        return prefs.getInt(name, defaultValue);
    }

    public static void saveString(Context context, String name, String value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static void saveBoolean(Context context, String name, boolean value) {
        if(context==null)return;
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void saveInt(Context context, String name, int value) {
        SharedPreferences prefs = context.getSharedPreferences("prefs_call_recorder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static void saveList(Context context,String prefFileName, ArrayList<RecordingId> arrayList) {
        Log.d("Prefs","Test saveList..." + prefFileName + "  "+ arrayList);
        SharedPreferences prefs =
                context.getSharedPreferences("prefs_call_recorder"+prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clearing first drops keys left by a longer earlier list; without it those stale entries
        // would still be counted and read back by getRecordings.
        editor.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            editor.putString(prefFileName+"_"+i, arrayList.get(i).toString());
        }
        editor.apply();
    }

    public static ArrayList<RecordingId> getRecordings(Context context,String prefFileName){
        SharedPreferences prefs =
                context.getSharedPreferences("prefs_call_recorder" + prefFileName, Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        ArrayList<RecordingId> arrayList = new ArrayList<>();
        // Read back by the index in each key, so the list comes back in the order it was saved.
        for (int i = 0; i < map.size(); i++) {
            // Keys must run from 0 to size-1 with no gaps; a missing index makes get() return null
            // and toString() throw.
            String val = map.get(prefFileName + "_" + i).toString();
            // Entries are stored as "title;key"
            String[] values = val.split(";");
            RecordingId recording = new RecordingId();
            recording.title = values[0];
            // A value without ';' makes values[1] throw; a title holding ';' splits early, e.g.
            // "a;b;c" gives title "a" and key "b".
            recording.key = values[1];
            arrayList.add(recording);
        }

        return arrayList;
    }
}
