/*
 * Keeps the app-wide list of recordings found on storage and tells registered FilesListener
 * objects when a load finishes. startLoading sets isLoading and runs RecordingSortTask on the
 * thread pool. Its background step calls loadFromStorage, which parses a date from each file name,
 * flags expired files, groups them in byDate and publishes a newest-first list. Its main-thread
 * step calls notifyListeners, which hands the list and hasExpired to each listener and clears
 * isLoading. A listener added while no load is running gets the current list straight away.
 */
package app.callrecorder;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.teltarex.acr.R;

import app.callbacks.FilesListener;
import app.model.Recording;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordingList {
    public static RecordingList instance;
    /**
     * Replaced as a whole by loadFromStorage on a pool thread and read on the main thread, hence
     * volatile.
     */
    public volatile List<Recording> recordings = new ArrayList<>();
    public List<Recording> filteredRecordings=new ArrayList<>();
    public List<FilesListener> listeners = new ArrayList<>();
    /**
     * Keys are the labels from dateLabel; within a group the recording added last comes first,
     * e.g. files a then b of one day give [b, a].
     */
    public HashMap<String,List<Recording>> byDate = new HashMap<>();
    /**
     * While true, addListener defers the callback to notifyListeners, and startLoading ignores
     * further calls.
     */
    public boolean isLoading;
    public boolean hasExpired;


    public static RecordingList getInstance() {
        if (instance==null) {
            synchronized (RecordingList.class) {
                if (instance==null) {
                    instance= new RecordingList();
                }
            }
        }
        return instance;
    }

    public void addListener(FilesListener listener) {
        this.listeners.add(listener);
        if (!this.isLoading) {
            // Before the first load this delivers the empty initial list.
            listener.onFilesLoaded(this.recordings,this.hasExpired);
        }

    }



    public List<Recording> getRecordings() {

        return recordings;
    }

    public List<Recording> getFilteredRecordings() {
        return filteredRecordings;
    }

    public final String dateLabel(Recording recording) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(recording.date.getTime());
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Both year and day of year are compared, so the same day number in another year is not
        // today; yesterday comes from Calendar.add, which also handles the first day of a year.
        if (now.get(Calendar.YEAR)==time.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR)==time.get(Calendar.DAY_OF_YEAR))  {
            return "TODAY";
        } else if (yesterday.get(Calendar.YEAR)==time.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR)==time.get(Calendar.DAY_OF_YEAR)) {
            return "YESTERDAY";
        }

        return DateFormat.format("dd-MMM-yyyy",time).toString();
    }

    public List<Recording> getAllRecordings() {
        return this.recordings;
    }

    public static class RecordingSortTask extends AsyncTask<Context, Void, Void> {
        public final RecordingList owner;
        public RecordingSortTask(RecordingList owner) {
            this.owner = owner;
        }

        @Override
        public Void doInBackground(Context... contexts) {
            RecordingList.loadInBackground(this.owner,contexts[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            RecordingList.notifyLoaded(this.owner);
        }
    }



    public final void notifyListeners() {
        // Iterating over a copy lets a listener add or remove listeners in its callback without a
        // ConcurrentModificationException.
        List<FilesListener> listenersCopy = new ArrayList<>();
        listenersCopy.addAll(this.listeners);
        for (FilesListener listener: listenersCopy) {
            listener.onFilesLoaded(this.recordings,this.hasExpired);
        }
        Log.d("listsiez>>","size>>>22="+this.recordings.size());
        this.isLoading = false;
        listenersCopy.clear();
    }

    /**
     * Builds a new list and publishes it at the end, so the list already handed to listeners is
     * never changed from this pool thread.
     */
    public final void loadFromStorage(Context context) {
        List<Recording> recordings = new ArrayList<>();
        this.byDate.clear();
        this.hasExpired = false;
        File[] files = AppUtils.listRecordings(context);
        // With no files the empty list is published and hasExpired stays false.
        if (files==null || files.length==0) {
            this.recordings = recordings;
            return;
        }

        // The stored setting, default 4, is an index into call_delete_values, not a day count; the
        // array entry at that index gives the days.
        int daysToKeep = context.getResources().getIntArray(R.array.call_delete_values)[Prefs.getInt(context,"PREF_RECORD_DELETE",4)];
        Date date;
        for (File file : files) {
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                // Files whose names yield no date are skipped.
                date = AppUtils.parseRecordingDate(fileName);
                if (date!=null) {
                    Recording recording = new Recording();
                    recording.file=file;
                    recording.date=date;
                    // expired marks a recording older than daysToKeep. A single such recording
                    // sets hasExpired.
                    recording.expired = AppUtils.isOlderThanDays(date,daysToKeep);
                    if (recording.expired) this.hasExpired=true;
                    recording.setValue(0);
                    recordings.add(recording);
                    String dateLabel = dateLabel(recording);
                    List<Recording> recordingGroup = new ArrayList<>();
                    recordingGroup.add(recording);
                    if (this.byDate.get(dateLabel) != null) {
                        recordingGroup.addAll(this.byDate.get(dateLabel));
                    }
                    this.byDate.put(dateLabel, recordingGroup);
                }
            }
        }
        // Newest recordings first
        Collections.sort(recordings,(r1,r2) ->Long.valueOf(r2.date.getTime()).compareTo(r1.date.getTime()));
        this.recordings = recordings;
    }

    public void removeRecording(Recording recording) {
        // Only the main list changes; byDate and filteredRecordings keep the recording.
        this.recordings.remove(recording);
    }

    public void removeListener(FilesListener listener) {
        this.listeners.remove(listener);
    }

    public void startLoading(Context context) {
        Log.d("recordinglist<><","sortercoding>>>><<55=");
        if (this.isLoading) return;
        this.isLoading = true;
        RecordingSortTask recordingSortTask = new RecordingSortTask(this);
        // The context is used on the pool thread by loadFromStorage.
        recordingSortTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
    }

    public static void loadInBackground(RecordingList recordingList,Context context) {
        recordingList.loadFromStorage(context);
    }

    public static void notifyLoaded(RecordingList recordingList) {
        recordingList.notifyListeners();
    }

    public void setFilteredRecordings(List<Recording> recordings) {
        this.filteredRecordings=recordings;
    }
}
