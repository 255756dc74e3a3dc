/*
 * Fills a Recording's display fields and contact photo, doing the work in a RecordingLoadTask per
 * list holder. loadRecording first checks the holder's current task: a task for the same File is
 * left running, a task for another file is cancelled, and the new task is stored in the holder
 * through a weak reference. The task calls fillRecordingInfo and then loadThumbnail on a pool
 * thread.
 */
package app.callrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.callbacks.PlayerHolder;
import app.model.Recording;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.io.File;
import java.lang.ref.WeakReference;

public class RecordingInfoLoader {

    public final Context context;
    public final ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
    public TextDrawable.IBuilder drawableBuilder;
    /**
     * Created on the first getInstance call; the context given then is kept for every later
     * caller.
     */
    public static RecordingInfoLoader instance;

    public static RecordingInfoLoader getInstance(Context context) {
        if (instance==null)
            instance = new RecordingInfoLoader(context);
        return instance;
    }

    public RecordingInfoLoader(Context context) {
        this.context = context;
    }

    public static boolean cancelPreviousTask(File file, PlayerHolder playerHolder) {
        if (playerHolder.getLoadTaskRef()!=null) {
            RecordingLoadTask task = playerHolder.getLoadTaskRef().get();
            if (task!=null) {
                // The File objects are compared by reference, so two File objects for the same
                // path count as different files.
                if (task.getFile()==file) {
                    return false;
                } else {
                    task.cancel(true);
                }
            }
        }
        return true;
    }



    public static String extractDuration(File file) {
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            try {
                metadataRetriever.setDataSource(file.getAbsolutePath());
                // When the duration key is absent, parseLong gets null and throws; the catch then
                // falls back to formatDuration(0L).
                return AppUtils.formatDuration(Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            } finally {
                metadataRetriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AppUtils.formatDuration(0L);
    }

    public Bitmap loadThumbnail(String phoneNumber) {
        return ContactPhotoLoader.loadPhotoForNumber(this.context,phoneNumber);
    }

    public void loadRecording(PlayerHolder playerHolder, Recording recording) {
        if (!cancelPreviousTask(recording.file,playerHolder)) {
            return;
        }
        RecordingLoadTask task = new RecordingLoadTask(playerHolder,this,recording.file);
        playerHolder.setLoadTaskRef(new WeakReference<>(task));
        // The thread pool lets tasks for several holders run at the same time instead of one after
        // another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recording);
    }

    public Recording fillRecordingInfo(Recording recording) {
        if (drawableBuilder==null) {
            this.drawableBuilder = TextDrawable.builder().round();
        }
        if (recording.file!=null) {
            AppUtils.fillRecordingInfo(this.context, recording);
            // If fillRecordingInfo leaves durationText empty, the formatted duration takes its
            // place.
            if (TextUtils.isEmpty(recording.durationText)) {
                recording.durationText = extractDuration(recording.file);
            }
        }
        recording.dateText = AppUtils.formatDate(recording.date);
        recording.timeText = AppUtils.formatTimeOfDay(recording.date);
        // The avatar colour comes from the phone number, so each number gets the same colour every
        // time.
        recording.avatar = this.drawableBuilder.build(" ",this.colorGenerator.getColor(recording.phoneNumber));
        recording.infoLoaded = true;

        return recording;
    }
}
