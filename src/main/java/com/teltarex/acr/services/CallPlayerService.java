/*
 * Plays one call recording in a foreground service and mirrors it in a custom notification with
 * play/pause, skip and dismiss controls. A start with no action loads the Recording passed as
 * call_record into a CallMediaPlayer. When onPrepared runs, it stores the length and starts a
 * runnable that redraws the notification and reports to the PlaybackListener every 100 ms. Later
 * starts carry an action that seeks, toggles or tears playback down; the notification buttons
 * arrive by way of RecordingPlayerReceiver. ControlReceiver pauses playback on the in-call
 * broadcast, and bound clients use LocalBinder to set the listener and call setPlaying.
 */
package com.teltarex.acr.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.teltarex.acr.AppApplication;
import com.teltarex.acr.R;
import com.teltarex.acr.activities.CallPlayerActivityNew;
import com.teltarex.acr.receiver.RecordingPlayerReceiver;

import app.model.PlaybackState;
import app.model.Recording;
import app.callrecorder.CallMediaPlayer;
import app.callrecorder.RecordingList;
import app.callrecorder.AppUtils;
import app.callbacks.PlaybackListener;
import app.callbacks.PlaybackListener2;
import core.app.BaseApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CallPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, PlaybackListener2 {
    /**
     * Static, so it outlives a single service instance until onDestroy clears it.
     * ACTION_DELETE_RECORDING compares its file path with the deleted path.
     */
    public static Recording currentRecord;
    public List<Recording> recordList;
    public CallMediaPlayer mediaPlayer;
    public Handler handler;
    /**
     * Action of the most recent start that carried one; it stays null until then, and onError
     * shows the no-media toast only while it is null.
     */
    public String lastAction;
    public ControlReceiver controlReceiver = null;
    /**
     * Both values are in milliseconds: duration is set in onPrepared and currentPosition by the
     * runnable. Both feed the progress bars and PlaybackState.
     */
    public int currentPosition = 0;
    public int duration = 0;
    public PlaybackListener playbackListener = null;
    /**
     * mm:ss text; currentDuration is refreshed by the runnable, and recordingName holds a contact
     * name or the raw number.
     */
    public String totalDuration;
    public String currentDuration;
    public String recordingName;
    public final IBinder binder = new LocalBinder();
    /**
     * Taken from the start intent's pos extra. It is reported in PlaybackState and put on the
     * notification's tap intent.
     */
    public int listPosition = 0;
    public boolean isPlaying = false;
    /**
     * Step in milliseconds for the back and forward buttons.
     */
    public int skipForwardMs = 3000;
    public int skipBackwardMs = 3000;
    // Refreshes the notification's progress every 100 ms while a player exists
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (CallPlayerService.this.mediaPlayer != null) {
                    CallPlayerService service = CallPlayerService.this;
                    service.currentPosition = service.mediaPlayer.getCurrentPosition();
                    // Minutes are not capped at 59. For example, 125,000 ms gives 2 minutes and
                    // 125 - 120 = 5 seconds, shown as 02:05, while 3,725,000 ms shows as 62:05.
                    CallPlayerService.this.currentDuration = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(CallPlayerService.this.currentPosition)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(CallPlayerService.this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(CallPlayerService.this.currentPosition))));
                    service.showRecordingNotification(service.isPlaying);
                    // The bound screen shows the same elapsed and total time.
                    if (service.playbackListener != null) {
                        service.playbackListener.onPlaybackStateUpdate(new PlaybackState(!service.isPlaying, service.listPosition, service.duration, service.currentPosition, service.totalDuration, service.currentDuration));
                    }
                    // Reposts itself only while mediaPlayer is non-null. An exception thrown
                    // earlier in the pass skips this line and so ends the loop; teardown paths
                    // also remove it.
                    CallPlayerService.this.handler.postDelayed(this, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clamps at 0: at 2,000 ms a 3,000 ms step seeks to 0, and at 5,000 ms it seeks to 2,000.
     * Callers check mediaPlayer for null first.
     */
    public final void seekBackward() {
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        if (currentPosition - this.skipBackwardMs >= 0) {
            this.mediaPlayer.seekTo(currentPosition - this.skipBackwardMs);
        } else {
            this.mediaPlayer.seekTo(0);
        }
    }

    /**
     * The runnable and the error paths call the listener only when it is non-null.
     */
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * Clamps at the end: at 58,000 of 60,000 ms a 3,000 ms step would reach 61,000, so it seeks to
     * 60,000.
     */
    public final void seekForward() {
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        if (this.skipForwardMs + currentPosition <= this.mediaPlayer.getDuration()) {
            this.mediaPlayer.seekTo(currentPosition + this.skipForwardMs);
        } else {
            this.mediaPlayer.seekTo(this.mediaPlayer.getDuration());
        }
    }

    /**
     * Rebuilds both layouts on every call. playing true shows the pause icon (playing), and false shows
     * the play icon.
     */
    public final void showRecordingNotification(boolean playing) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.recording_notifiation);
        RemoteViews bigRemoteViews = new RemoteViews(getPackageName(), R.layout.recording_big_notifiation);
        Intent intent = new Intent(this, RecordingPlayerReceiver.class);
        intent.setAction("Set_Play_Pause_Action");
        intent.putExtra("isPlaying", !playing);
        // All four broadcasts use request code 0 but differ in action, so they are separate
        // PendingIntents. FLAG_UPDATE_CURRENT rewrites the isPlaying extra on each rebuild.
        PendingIntent playPausePending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent swipeClearIntent = new Intent(this, RecordingPlayerReceiver.class);
        swipeClearIntent.setAction("Set_Swipe_Clear");
        PendingIntent swipeClearPending = PendingIntent.getBroadcast(this, 0, swipeClearIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent forwardIntent = new Intent(this, RecordingPlayerReceiver.class);
        forwardIntent.setAction("Set_Forward_Control_Action");
        PendingIntent forwardPending = PendingIntent.getBroadcast(this, 0, forwardIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent backwardIntent = new Intent(this, RecordingPlayerReceiver.class);
        backwardIntent.setAction("Set_Backward_Control_Action");
        PendingIntent backwardPending = PendingIntent.getBroadcast(this, 0, backwardIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent playerIntent = new Intent(this, CallPlayerActivityNew.class);
        playerIntent.setAction("Set_Recording_Player_Control_Action");
        // pos tells the player screen which recording to open. CLEAR_TOP closes any activities
        // above an existing instance of that screen.
        playerIntent.putExtra("pos", this.listPosition);
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent playerPending = PendingIntent.getActivity(this, 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.playpause, playPausePending);
        remoteViews.setOnClickPendingIntent(R.id.img_forward, forwardPending);
        remoteViews.setOnClickPendingIntent(R.id.img_backward, backwardPending);
        remoteViews.setOnClickPendingIntent(R.id.rl_cancel, swipeClearPending);
        bigRemoteViews.setOnClickPendingIntent(R.id.playpause, playPausePending);
        bigRemoteViews.setOnClickPendingIntent(R.id.img_forward, forwardPending);
        bigRemoteViews.setOnClickPendingIntent(R.id.img_backward, backwardPending);
        bigRemoteViews.setOnClickPendingIntent(R.id.rl_cancel, swipeClearPending);
        // Android 8.0 and later need a channel id, here "default".
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, "default") : new Notification.Builder(this);
        // Swiping the notification away sends Set_Swipe_Clear through the delete intent.
        builder.setSmallIcon(R.drawable.status_app_icon).setContentIntent(playerPending).setOnlyAlertOnce(true).setAutoCancel(true).setPriority(Notification.PRIORITY_MIN).setDeleteIntent(swipeClearPending).setContent(remoteViews);
        // Separate custom normal and expanded views exist from Android 7.0; older versions get
        // only the setContent view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(bigRemoteViews);
        }
        // The bar's max is the duration and its value the position, both in milliseconds; before
        // onPrepared both are 0.
        remoteViews.setProgressBar(R.id.progress_bar, this.duration, this.currentPosition, false);
        if (playing) {
            remoteViews.setImageViewResource(R.id.play, R.drawable.ic_pause_new_red);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_new_red);
        }
        remoteViews.setTextViewText(R.id.currentDuration, this.currentDuration);
        remoteViews.setTextViewText(R.id.totalDuration, this.totalDuration);
        remoteViews.setTextViewText(R.id.tv_recording_name, this.recordingName);
        bigRemoteViews.setProgressBar(R.id.progress_bar, this.duration, this.currentPosition, false);
        if (playing) {
            bigRemoteViews.setImageViewResource(R.id.play, R.drawable.ic_pause_new_red);
        } else {
            bigRemoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_new_red);
        }
        bigRemoteViews.setTextViewText(R.id.currentDuration, this.currentDuration);
        bigRemoteViews.setTextViewText(R.id.totalDuration, this.totalDuration);
        bigRemoteViews.setTextViewText(R.id.tv_recording_name, this.recordingName);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Uses the same id 4 as the startForeground notification in onCreate, so it replaces that
        // notification rather than adding a second one.
        notificationManager.notify(4, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer != null) {
            // Rewinds and pauses rather than stopping, so a later play starts from 0. The runnable
            // keeps running and now draws the play icon.
            this.mediaPlayer.seekTo(0);
            this.mediaPlayer.pause();
        }
        this.isPlaying = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later this has to follow startForegroundService promptly. The
            // player notification later reuses id 4.
            startForeground(4, AppApplication.getDefaultNotification(this));
        }
        BaseApplication baseApplication = (BaseApplication) getApplication();
        ControlReceiver controlReceiver = new ControlReceiver(this);
        this.controlReceiver = controlReceiver;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later require the exported choice for a receiver registered at
            // runtime; NOT_EXPORTED keeps broadcasts from other apps out.
            registerReceiver(controlReceiver, new IntentFilter("ACTION_PLAY_PAUSE_RECORDING_PLAYER"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, new IntentFilter("ACTION_PLAY_PAUSE_RECORDING_PLAYER"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("CallPlayerService", "stop ");
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        if (this.controlReceiver != null) {
            unregisterReceiver(this.controlReceiver);
        }
        if (this.handler != null) {
            // The loop is removed before the cancel below, so a pending pass cannot post
            // notification 4 again afterwards.
            this.handler.removeCallbacks(this.runnable);
        }
        NotificationManagerCompat.from(this).cancel(4);
        this.controlReceiver = null;
        currentRecord = null;
        this.handler = null;
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The toast shows only if no start with an action has reached this service instance yet.
        if (this.lastAction == null) {
            Toast.makeText(this, getResources().getString(R.string.no_media), Toast.LENGTH_LONG).show();
        }
        Log.e("CallPlayerService", "No media" + this.playbackListener);
        if (this.playbackListener != null) {
            this.playbackListener.onError();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        if (this.handler != null) {
            this.handler.removeCallbacks(this.runnable);
        }
        // Passing true also removes notification 4.
        stopForeground(true);
        stopSelf();
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.duration = this.mediaPlayer.getDuration();
        this.currentPosition = this.mediaPlayer.getCurrentPosition();
        // The total length is formatted once per load: 95,000 ms gives 01:35.
        this.totalDuration = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.duration))));
        String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.currentPosition)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.currentPosition))));
        // A new Handler is made for each load. The first pass runs after 200 ms, and each pass
        // then reposts itself every 100 ms.
        this.handler = new Handler();
        this.handler.postDelayed(this.runnable, 200L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.recordList = RecordingList.getInstance().getFilteredRecordings();
        // A start with no action is a load request. The previous player and loop are torn down
        // first, and listPosition resets to 0 unless pos comes with the record.
        if (intent == null || intent.getAction() == null) {
            this.listPosition = 0;
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            if (this.handler != null) {
                this.handler.removeCallbacks(this.runnable);
            }
            if (intent != null && intent.getSerializableExtra("call_record") != null) {
                currentRecord = (Recording) intent.getSerializableExtra("call_record");
                this.listPosition = intent.getIntExtra("pos", 0);
                Log.e("YOYO CallPlayerService", "" + intent.getIntExtra("pos", 0));
                try {
                    // The new player begins paused; isPlaying stays false until a play action or
                    // setPlaying.
                    this.mediaPlayer = new CallMediaPlayer(this, currentRecord.file.toString(), this);
                    this.isPlaying = false;
                    String phoneNumber = currentRecord.phoneNumber;
                    // "Private Number" is shown as is, with no contact lookup, and an empty lookup
                    // result falls back to the raw number.
                    if (phoneNumber != null && phoneNumber.equals("Private Number")) {
                        this.recordingName = currentRecord.phoneNumber;
                    } else {
                        String lookupContactName = AppUtils.lookupContactName(this, currentRecord.phoneNumber);
                        if (TextUtils.isEmpty(lookupContactName)) {
                            this.recordingName = currentRecord.phoneNumber;
                        } else {
                            this.recordingName = lookupContactName;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Recorded before the dispatch below, so onError knows that an action has arrived.
            this.lastAction = intent.getAction();
            if (intent.getAction().equals("SET_SEEKBAR_ACTION")) {
                // A position in milliseconds that goes straight to seekTo; it defaults to 0.
                int progress = intent.getIntExtra("progress", 0);
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.seekTo(progress);
                }
            } else if (intent.getAction().equals("Set_Play_Pause_Action")) {
                // The extra holds the state to switch to, not the current one.
                boolean play = intent.getBooleanExtra("isPlaying", true);
                this.isPlaying = play;
                if (this.mediaPlayer != null) {
                    if (play) {
                        this.mediaPlayer.start();
                    } else {
                        this.mediaPlayer.pause();
                    }
                }
                // Without a bound listener the notification is not rebuilt here; while the loop
                // runs, its next pass redraws it within 100 ms.
                if (this.playbackListener != null) {
                    showRecordingNotification(this.isPlaying);
                }
            } else if (intent.getAction().equals("ACTION_DELETE_RECORDING")) {
                String deletedPath = intent.getStringExtra("fileName");
                Log.e("YOYO CallPlayerService", "Recording " + deletedPath);
                if (deletedPath != null && currentRecord != null) {
                    Log.e("YOYO CallPlayerService", "Recording " + currentRecord.file.getAbsolutePath());
                    // Only a delete of the loaded file ends playback; deleting any other file
                    // leaves playback running.
                    if (deletedPath.equals(currentRecord.file.getAbsolutePath())) {
                        Log.e("YOYO CallPlayerService", "Recording deleted action");
                        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                            this.mediaPlayer.pause();
                        }
                        if (this.playbackListener != null) {
                            this.playbackListener.onError();
                        }
                        if (this.handler != null) {
                            this.handler.removeCallbacks(this.runnable);
                        }
                        // Stopping this service's own class ends it just as stopSelf would.
                        stopService(new Intent(this, getClass()));
                        NotificationManagerCompat.from(this).cancel(4);
                    }
                }
                // Started only to hear of a delete, with nothing loaded: leave no idle foreground
                // service behind.
                if (this.mediaPlayer == null) {
                    stopSelf();
                }
            } else if (intent.getAction().equals("Set_Recording_Player_Replay_Action")) {
                this.mediaPlayer.start();
                this.isPlaying = true;
            } else if (intent.getAction().equals("Set_Backward_Control_Action")) {
                if (this.mediaPlayer != null) {
                    seekBackward();
                }
            } else if (intent.getAction().equals("Set_Forward_Control_Action")) {
                if (this.mediaPlayer != null) {
                    seekForward();
                }
            } else if (intent.getAction().equals("Set_Swipe_Clear")) {
                Log.e("YOYO CallPlayerService", "Recording deleted action");
                if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                if (this.playbackListener != null) {
                    this.playbackListener.onError();
                }
                if (this.handler != null) {
                    this.handler.removeCallbacks(this.runnable);
                }
                NotificationManagerCompat.from(this).cancel(4);
                stopSelf();
            }
        }
        // After the process is killed the system may recreate the service with a null intent,
        // which takes the load branch with no record.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void setPlaying(boolean play) {
        if (this.mediaPlayer == null) {
            return;
        }
        if (!play) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.isPlaying = false;
            return;
        }
        this.mediaPlayer.start();
        this.isPlaying = true;
    }

    @Override
    public void onItemAction(Recording recording, int position) {
    }

    /**
     * Registered in onCreate for ACTION_PLAY_PAUSE_RECORDING_PLAYER and only ever pauses. If
     * isPlay is false while the player is playing, it pauses and redraws the notification with the
     * play icon. isPlay true or a missing extra is ignored.
     */
    public static class ControlReceiver extends BroadcastReceiver {
        public final CallPlayerService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && !intent.getBooleanExtra("isPlay", true) && this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
                this.service.mediaPlayer.pause();
                this.service.isPlaying = false;
                this.service.showRecordingNotification(false);
            }
        }

        public ControlReceiver(CallPlayerService callPlayerService) {
            this.service = callPlayerService;
        }
    }

    /**
     * Returned from onBind. A client in the same process casts the IBinder to this class and calls
     * getService to reach the running instance directly.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public CallPlayerService getService() {
            return CallPlayerService.this;
        }
    }
}
