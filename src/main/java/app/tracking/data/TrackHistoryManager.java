/*
 * Runs track history database work off the main thread with AsyncTask and hands each result to a
 * SearchListener on the main thread. Each public method starts one task. Each task constructor
 * fetches the DAO with the given context and stores it in the manager's shared dao field, so the
 * most recently built task sets the DAO that all tasks use. Insert adds a track only when its
 * number is not yet stored, load returns all rows reversed, and clear deletes every row.
 */
package app.tracking.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.callbacks.SearchListener;
import com.teltarex.acr.database.NumberTrackDatabase;

import java.util.Collections;
import java.util.List;

public class TrackHistoryManager {

    /**
     * Lazily created singleton; it stays null until getInstance first succeeds.
     */
    public static TrackHistoryManager instance;
    /**
     * DAO shared by all tasks below; it is set in each task constructor, before any doInBackground
     * reads it.
     */
    public TrackDao dao;

    /**
     * The outer null test skips locking once the instance exists; the inner test under the class
     * lock stops two threads that both saw null from each creating one. If construction throws,
     * the trace is printed and null is returned.
     */
    public static TrackHistoryManager getInstance() {
        if (instance == null) {
            synchronized (TrackHistoryManager.class) {
                if (instance == null) {
                    try {
                        instance = new TrackHistoryManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }


    /**
     * Must be called on the main thread, as AsyncTask.execute requires.
     */
    public void insertTrack(Context context, TrackEntity trackEntity, SearchListener listener) {
        new InsertTrackTask(context, trackEntity, listener).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class InsertTrackTask extends AsyncTask<Void, Void, List<TrackEntity>> {
        public SearchListener listener;
        public TrackEntity track;

        public InsertTrackTask(Context context, TrackEntity trackEntity, SearchListener listener) {
            // The DAO is resolved here, on the calling thread, before the background work starts.
            dao = NumberTrackDatabase.getInstance(context).getTrackHistoryDao();
            track = trackEntity;
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<TrackEntity> doInBackground(Void... voids) {
            // Looks for a row with exactly this contact number, and the track is inserted only if
            // none is found. For example, tracking "555" twice inserts on the first call and skips
            // on the second.
            List<TrackEntity> list = dao.findByContactNumber(track.getContactNumber());
            if (list.size() == 0)
                dao.insert(track);
            Log.d("insertTrackNumberAsyncTask", "Test doInBackground track count..." + list.size() + "  " + dao.getAll().size());
            // Reads every row again after the possible insert, so the returned list includes the
            // new track.
            return dao.getAll();
        }

        @Override
        public void onPostExecute(List<TrackEntity> list) {
            super.onPostExecute(list);
            // Runs on the main thread with the list from doInBackground; listener is dereferenced,
            // so it must be non-null.
            listener.onResultsLoaded(list);
        }
    }


    public void loadHistoryReversed(Context context, SearchListener listener) {
        new ReverseHistoryTask(context, listener).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ReverseHistoryTask extends AsyncTask<Void, Void, List<TrackEntity>> {
        public SearchListener listener;

        public ReverseHistoryTask(Context context, SearchListener listener) {
            dao = NumberTrackDatabase.getInstance(context).getTrackHistoryDao();
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<TrackEntity> doInBackground(Void... voids) {
            List<TrackEntity> trackEntities = dao.getAll();
            // getAll builds a new list on each call, so reversing it in place only changes this
            // result, putting the last row the query yields first.
            Collections.reverse(trackEntities);
            return trackEntities;
        }

        @Override
        public void onPostExecute(List<TrackEntity> trackEntities) {
            super.onPostExecute(trackEntities);
            listener.onResultsLoaded(trackEntities);
        }
    }


    public void clearHistory(Context context, SearchListener searchListener) {
        new ClearHistoryTask(context, searchListener).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class ClearHistoryTask extends AsyncTask<Void, Void, List<TrackEntity>> {
        public SearchListener listener;

        public ClearHistoryTask(Context context, SearchListener listener) {
            dao = NumberTrackDatabase.getInstance(context).getTrackHistoryDao();
            this.listener = listener;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<TrackEntity> doInBackground(Void... voids) {
            // Reads every row first, then deletes each by id, each in its own transaction; three
            // rows means three deleteById calls.
            List<TrackEntity> list = dao.getAll();
            for (TrackEntity track : list) {
                dao.deleteById(track.getId());
            }
            return list;
        }

        @Override
        public void onPostExecute(List<TrackEntity> list) {
            super.onPostExecute(list);
            // The list still holds the deleted rows, so it is emptied here and the listener always
            // receives an empty list.
            list.clear();
            listener.onResultsLoaded(list);
        }
    }

}
