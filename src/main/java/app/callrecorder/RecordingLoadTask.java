/*
 * Loads one recording's details off the main thread for a PlayerHolder, which it holds only
 * weakly, so a holder that has gone away receives nothing.
 */
package app.callrecorder;

import android.os.AsyncTask;

import app.callbacks.PlayerHolder;
import app.model.Recording;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordingLoadTask extends AsyncTask<Recording,Recording,Recording> {
    public RecordingInfoLoader loader;
    public final WeakReference<PlayerHolder> listenerRef;
    public final File file;

    public RecordingLoadTask(PlayerHolder holder, RecordingInfoLoader loader, File file) {
        this.listenerRef = new WeakReference<>(holder);
        this.loader=loader;
        this.file=file;
    }

    @Override
    public Recording doInBackground(Recording... recordings) {
        Recording recording = this.loader.fillRecordingInfo(recordings[0]);
        // Publishing here lets the holder show the text fields before the slower contact photo
        // lookup finishes.
        publishProgress(recording);
        recording.thumbnail = this.loader.loadThumbnail(recording.phoneNumber);

        return recording;
    }

    public File getFile() {
        return file;
    }

    @Override
    public void onPostExecute(Recording recording) {
        // The holder hears a second time only when a photo was found; otherwise the progress
        // update was the only callback.
        if (recording.thumbnail != null) {
            this.notifyListener(recording);
        }
    }

    @Override
    public void onProgressUpdate(Recording... values) {
        super.onProgressUpdate(values);
        this.notifyListener(values[0]);
    }

    public final void notifyListener(Recording recording) {
        if (recording==null) return;
        PlayerHolder listener = this.listenerRef.get();
        if (listener!=null) {
            listener.onRecordingSelected(recording);
        }
    }
}
