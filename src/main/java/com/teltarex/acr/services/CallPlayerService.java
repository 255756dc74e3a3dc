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

/**
 * Plays one recording at a time and shows it as notification 4, the same id as its API 26+
 * foreground notification, so each update replaces that one. Commands arrive as start-command
 * actions, and bound clients get the instance through LocalBinder.
 */
public class CallPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, PlaybackListener2 {
    /**
     * Static, so other components can read the loaded recording; onDestroy sets it back to null.
     */
    public static Recording currentRecord;
    public List<Recording> recordList;
    public CallMediaPlayer mediaPlayer;
    public Handler handler;
    public String lastAction;
    public ControlReceiver controlReceiver = null;
    public int currentPosition = 0;
    public int duration = 0;
    public PlaybackListener errorListener = null;
    public String totalDuration;
    public String currentDuration;
    public String recordingName;
    public final IBinder binder = new LocalBinder();
    public int startPosition = 0;
    public boolean isPlaying = false;
    /**
     * Skip distance in milliseconds for the notification's forward and backward buttons.
     */
    public int skipForwardMs = 3000;
    public int skipBackwardMs = 3000;
    // Refreshes the notification's progress every 100 ms while a player exists
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (CallPlayerService.this.mediaPlayer != null) {
                    CallPlayerService callPlayerService = CallPlayerService.this;
                    callPlayerService.currentPosition = callPlayerService.mediaPlayer.getCurrentPosition();
                    // mm:ss with minutes not wrapped at 60: 125000 ms gives "02:05" (2 minutes,
                    // 125 - 120 = 5 seconds), and 3600000 ms gives "60:00".
                    String format = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(CallPlayerService.this.currentPosition)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(CallPlayerService.this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(CallPlayerService.this.currentPosition))));
                    CallPlayerService.this.currentDuration = format;
                    CallPlayerService callPlayerService2 = CallPlayerService.this;
                    callPlayerService2.showRecordingNotification(callPlayerService2.isPlaying);
                    // The bound screen shows the same elapsed and total time.
                    if (callPlayerService2.errorListener != null) {
                        callPlayerService2.errorListener.onPlaybackStateUpdate(new PlaybackState(!callPlayerService2.isPlaying, callPlayerService2.startPosition, callPlayerService2.duration, callPlayerService2.currentPosition, callPlayerService2.totalDuration, callPlayerService2.currentDuration));
                    }
                    // Re-posts itself. The loop ends when callbacks are removed, when mediaPlayer
                    // is null, or when an exception skips this line.
                    CallPlayerService.this.handler.postDelayed(this, 100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void seekBackward() {
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        int i = this.skipBackwardMs;
        // Clamps at the start: from 2000 ms with a 3000 ms skip, it seeks to 0.
        if (currentPosition - i >= 0) {
            this.mediaPlayer.seekTo(currentPosition - i);
        } else {
            this.mediaPlayer.seekTo(0);
        }
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.errorListener = playbackListener;
    }

    public final void seekForward() {
        int currentPosition = this.mediaPlayer.getCurrentPosition();
        // Clamps at the end: with 1000 ms left and a 3000 ms skip, it seeks to the duration.
        if (this.skipForwardMs + currentPosition <= this.mediaPlayer.getDuration()) {
            this.mediaPlayer.seekTo(currentPosition + this.skipForwardMs);
        } else {
            CallMediaPlayer callMediaPlayer = this.mediaPlayer;
            callMediaPlayer.seekTo(callMediaPlayer.getDuration());
        }
    }

    /**
     * Rebuilds both layouts on every call. z true shows the pause icon (playing), and false shows
     * the play icon.
     */
    public final void showRecordingNotification(boolean z) {
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.recording_notifiation);
        RemoteViews remoteViews2 = new RemoteViews(getPackageName(), R.layout.recording_big_notifiation);
        Intent intent = new Intent(this, RecordingPlayerReceiver.class);
        intent.setAction("Set_Play_Pause_Action");
        // The button asks for the opposite of the state currently shown.
        intent.putExtra("isPlaying", !z);
        // All broadcasts use request code 0 but differ by action, so they are separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the isPlaying extra on every rebuild.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent2 = new Intent(this, RecordingPlayerReceiver.class);
        intent2.setAction("Set_Swipe_Clear");
        PendingIntent broadcast2 = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
        Intent intent3 = new Intent(this, RecordingPlayerReceiver.class);
        intent3.setAction("Set_Forward_Control_Action");
        PendingIntent broadcast3 = PendingIntent.getBroadcast(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent4 = new Intent(this, RecordingPlayerReceiver.class);
        intent4.setAction("Set_Backward_Control_Action");
        PendingIntent broadcast4 = PendingIntent.getBroadcast(this, 0, intent4, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent intent5 = new Intent(this, CallPlayerActivityNew.class);
        intent5.setAction("Set_Recording_Player_Control_Action");
        intent5.putExtra("pos", this.startPosition);
        // 67108864 = FLAG_ACTIVITY_CLEAR_TOP.
        intent5.setFlags(67108864);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent5, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.playpause, broadcast);
        remoteViews.setOnClickPendingIntent(R.id.img_forward, broadcast3);
        remoteViews.setOnClickPendingIntent(R.id.img_backward, broadcast4);
        remoteViews.setOnClickPendingIntent(R.id.rl_cancel, broadcast2);
        remoteViews2.setOnClickPendingIntent(R.id.playpause, broadcast);
        remoteViews2.setOnClickPendingIntent(R.id.img_forward, broadcast3);
        remoteViews2.setOnClickPendingIntent(R.id.img_backward, broadcast4);
        remoteViews2.setOnClickPendingIntent(R.id.rl_cancel, broadcast2);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, "default") : new Notification.Builder(this);
        // Swiping the notification away sends Set_Swipe_Clear through the delete intent. Priority
        // -2 is PRIORITY_MIN.
        builder.setSmallIcon(R.drawable.status_app_icon).setContentIntent(activity).setOnlyAlertOnce(true).setAutoCancel(true).setPriority(-2).setDeleteIntent(broadcast2).setContent(remoteViews);
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews2);
        }
        remoteViews.setProgressBar(R.id.progress_bar, this.duration, this.currentPosition, false);
        if (z) {
            remoteViews.setImageViewResource(R.id.play, R.drawable.ic_pause_new_red);
        } else {
            remoteViews.setImageViewResource(R.id.play, R.drawable.ic_play_new_red);
        }
        remoteViews.setTextViewText(R.id.currentDuration, this.currentDuration);
        remoteViews.setTextViewText(R.id.totalDuration, this.totalDuration);
        remoteViews.setTextViewText(R.id.tv_recording_name, this.recordingName);
        remoteViews2.setProgressBar(R.id.progress_bar, this.duration, this.currentPosition, false);
        if (z) {
            remoteViews2.setImageViewResource(R.id.play, R.drawable.ic_pause_new_red);
        } else {
            remoteViews2.setImageViewResource(R.id.play, R.drawable.ic_play_new_red);
        }
        remoteViews2.setTextViewText(R.id.currentDuration, this.currentDuration);
        remoteViews2.setTextViewText(R.id.totalDuration, this.totalDuration);
        remoteViews2.setTextViewText(R.id.tv_recording_name, this.recordingName);
        Notification build = builder.build();
        // 16 = FLAG_AUTO_CANCEL.
        build.flags |= 16;
        // Id 4 matches the startForeground id in onCreate, so this replaces the default
        // notification.
        notificationManager.notify(4, build);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        CallMediaPlayer callMediaPlayer = this.mediaPlayer;
        if (callMediaPlayer != null) {
            callMediaPlayer.seekTo(0);
            this.mediaPlayer.pause();
        }
        this.isPlaying = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(4, AppApplication.getDefaultNotification(this));
        }
        BaseApplication baseApplication = (BaseApplication) getApplication();
        ControlReceiver controlReceiver = new ControlReceiver(this);
        this.controlReceiver = controlReceiver;
        // Receives the broadcast OutgoingReceiver sends at call start and end, so playback can
        // pause during a call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(controlReceiver, new IntentFilter("ACTION_PLAY_PAUSE_RECORDING_PLAYER"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlReceiver, new IntentFilter("ACTION_PLAY_PAUSE_RECORDING_PLAYER"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("CallPlayerService", "stop ");
        CallMediaPlayer callMediaPlayer = this.mediaPlayer;
        if (callMediaPlayer != null) {
            callMediaPlayer.release();
        }
        // Callbacks are removed before the notification is cancelled, so a queued progress tick
        // cannot post it again.
        ControlReceiver controlReceiver = this.controlReceiver;
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.runnable);
        }
        NotificationManagerCompat.from(this).cancel(4);
        this.controlReceiver = null;
        currentRecord = null;
        this.handler = null;
        stopSelf();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        if (this.lastAction == null) {
            Toast.makeText(this, getResources().getString(R.string.no_media), 1).show();
        }
        Log.e("CallPlayerService", "No media" + this.errorListener);
        PlaybackListener playbackListener = this.errorListener;
        if (playbackListener != null) {
            playbackListener.onError();
        }
        CallMediaPlayer callMediaPlayer = this.mediaPlayer;
        if (callMediaPlayer != null) {
            callMediaPlayer.release();
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.runnable);
        }
        // Passing true also removes the notification.
        stopForeground(true);
        stopSelf();
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.duration = this.mediaPlayer.getDuration();
        this.currentPosition = this.mediaPlayer.getCurrentPosition();
        this.totalDuration = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.duration))));
        String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(this.currentPosition)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(this.currentPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.currentPosition))));
        // The handler exists only after the first prepare, which is why every removeCallbacks
        // elsewhere checks for null. The first tick runs after 200 ms.
        this.handler = new Handler();
        this.handler.postDelayed(this.runnable, 200L);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int i2) {
        List<Recording> filteredRecordings = RecordingList.getInstance().getFilteredRecordings();
        this.recordList = filteredRecordings;
        if (intent == null || intent.getAction() == null) {
            this.startPosition = 0;
            CallMediaPlayer callMediaPlayer = this.mediaPlayer;
            if (callMediaPlayer != null) {
                callMediaPlayer.release();
            }
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this.runnable);
            }
            if (intent != null && intent.getSerializableExtra("call_record") != null) {
                currentRecord = (Recording) intent.getSerializableExtra("call_record");
                this.startPosition = intent.getIntExtra("pos", 0);
                Log.e("YOYO CallPlayerService", "" + intent.getIntExtra("pos", 0));
                try {
                    this.mediaPlayer = new CallMediaPlayer(this, currentRecord.file.toString(), this);
                    this.isPlaying = false;
                    String phoneNumber = currentRecord.phoneNumber;
                    // "Private Number" is shown as is. Any other number is looked up as a contact,
                    // falling back to the raw number when the lookup is empty.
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
            this.lastAction = intent.getAction();
            if (intent.getAction().equals("SET_SEEKBAR_ACTION")) {
                // Progress is a position in milliseconds and defaults to 0.
                int intExtra = intent.getIntExtra("progress", 0);
                CallMediaPlayer callMediaPlayer2 = this.mediaPlayer;
                if (callMediaPlayer2 != null) {
                    callMediaPlayer2.seekTo(intExtra);
                }
            } else if (intent.getAction().equals("Set_Play_Pause_Action")) {
                boolean booleanExtra = intent.getBooleanExtra("isPlaying", true);
                this.isPlaying = booleanExtra;
                CallMediaPlayer callMediaPlayer3 = this.mediaPlayer;
                if (callMediaPlayer3 != null) {
                    if (booleanExtra) {
                        callMediaPlayer3.start();
                    } else {
                        callMediaPlayer3.pause();
                    }
                }
                // Redraws at once only when a listener is attached; otherwise the next progress
                // tick shows the new state.
                if (this.errorListener != null) {
                    showRecordingNotification(this.isPlaying);
                }
            } else if (intent.getAction().equals("ACTION_DELETE_RECORDING")) {
                String stringExtra = intent.getStringExtra("fileName");
                Log.e("YOYO CallPlayerService", "Recording " + stringExtra);
                if (stringExtra != null && currentRecord != null) {
                    Log.e("YOYO CallPlayerService", "Recording " + currentRecord.file.getAbsolutePath());
                    // Acts only when the deleted file is the one loaded, compared by absolute
                    // path.
                    if (stringExtra.equals(currentRecord.file.getAbsolutePath())) {
                        Log.e("YOYO CallPlayerService", "Recording deleted action");
                        CallMediaPlayer callMediaPlayer4 = this.mediaPlayer;
                        if (callMediaPlayer4 != null && callMediaPlayer4.isPlaying()) {
                            this.mediaPlayer.pause();
                        }
                        PlaybackListener playbackListener = this.errorListener;
                        if (playbackListener != null) {
                            playbackListener.onError();
                        }
                        Handler handler2 = this.handler;
                        if (handler2 != null) {
                            handler2.removeCallbacks(this.runnable);
                        }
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
                CallMediaPlayer callMediaPlayer5 = this.mediaPlayer;
                if (callMediaPlayer5 != null) {
                    seekBackward();
                }
            } else if (intent.getAction().equals("Set_Forward_Control_Action")) {
                CallMediaPlayer callMediaPlayer6 = this.mediaPlayer;
                if (callMediaPlayer6 != null) {
                    seekForward();
                }
            } else if (intent.getAction().equals("Set_Swipe_Clear")) {
                Log.e("YOYO CallPlayerService", "Recording deleted action");
                CallMediaPlayer callMediaPlayer7 = this.mediaPlayer;
                if (callMediaPlayer7 != null && callMediaPlayer7.isPlaying()) {
                    this.mediaPlayer.pause();
                }
                PlaybackListener playbackListener2 = this.errorListener;
                if (playbackListener2 != null) {
                    playbackListener2.onError();
                }
                Handler handler3 = this.handler;
                if (handler3 != null) {
                    handler3.removeCallbacks(this.runnable);
                }
                NotificationManagerCompat.from(this).cancel(4);
                stopSelf();
            }
        }
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onLoadingChanged(boolean z) {
        if (this.mediaPlayer == null) {
            return;
        }
        if (!z) {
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
    public void onItemAction(Recording recording, int i) {
    }

    public static class ControlReceiver extends BroadcastReceiver {
        public final CallPlayerService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses only for isPlay false while playing, and redraws the notification in the
            // paused state.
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

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public CallPlayerService getService() {
            return CallPlayerService.this;
        }
    }
}
