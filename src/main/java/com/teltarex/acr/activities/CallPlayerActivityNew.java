/*
 * Shows and controls playback of one call recording through CallPlayerService. onCreate resolves
 * the recording, asks the service to load it, binds to it and wires each button to a start
 * command. The bound service reports state back through PlaybackListener, which refreshes the seek
 * bar, the times and the play label. Commands travel as intents, while the binding supplies the
 * playing state and the name. Destroying the screen unbinds and stops the service.
 */
package com.teltarex.acr.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.teltarex.acr.services.CallPlayerService;

import java.io.File;

import app.base.BaseActivity;
import app.callbacks.PlaybackListener;
import app.callrecorder.AppUtils;
import app.model.PlaybackState;
import app.model.Recording;

/**
 * The full-screen player of one recording. It plays through CallPlayerService: a recording given
 * as "call_data" (with its list position "pos") or as PARAM_FILE_PATH is loaded there, while the
 * notification's Set_Recording_Player_Control_Action shows the one already loaded. A delete is
 * returned as type "delete" with "pos".
 */
public class CallPlayerActivityNew extends BaseActivity implements PlaybackListener {
    /**
     * Set while this screen owns the player, so MainActivity hides its bottom sheet on resume.
     */
    public static boolean hidePlayerSheet;
    /**
     * Stays null only during onCreate, which finishes the screen when no recording with a file is
     * found.
     */
    public Recording recording;
    /**
     * List position from the caller, or -1 when none was given; it is only passed on and returned.
     */
    public int pos;
    public boolean fromNotification;
    /**
     * Non-null only between onServiceConnected and a disconnect or destroy; the one read outside
     * the connection callbacks checks for null.
     */
    public CallPlayerService playerService;
    /**
     * Guards onDestroy, so unbinding and stopping happen only when onCreate got as far as binding.
     */
    public boolean isBound;
    public TextView nameView;
    public TextView currentDurationView;
    public TextView totalDurationView;
    public SeekBar seekBar;
    public Button playButton;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast works only for a service in this process that returns its LocalBinder.
            playerService = ((CallPlayerService.LocalBinder) binder).getService();
            // Registering this screen is what makes onPlaybackStateUpdate and onError arrive.
            playerService.setPlaybackListener(CallPlayerActivityNew.this);
            // Replaces the file name shown earlier in onCreate with the name the service holds.
            nameView.setText(playerService.recordingName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_player_new);
        nameView = findViewById(R.id.tv_recording_name);
        currentDurationView = findViewById(R.id.currentDuration);
        totalDurationView = findViewById(R.id.totalDuration);
        seekBar = findViewById(R.id.seekBar);
        playButton = findViewById(R.id.play);
        hidePlayerSheet = true;

        Intent intent = getIntent();
        pos = intent.getIntExtra("pos", -1);
        // Only the presence of the extra counts, not its value.
        fromNotification = intent.hasExtra("PARAM_FROM_NOTI");
        if ("Set_Recording_Player_Control_Action".equals(intent.getAction())) {
            // From the player notification: the service already holds the recording.
            recording = CallPlayerService.currentRecord;
        } else {
            // A passed Recording takes precedence; the file path is used only when none was given.
            recording = (Recording) intent.getSerializableExtra("call_data");
            String filePath = intent.getStringExtra("PARAM_FILE_PATH");
            if (recording == null && filePath != null) {
                recording = new Recording();
                recording.file = new File(filePath);
                AppUtils.fillRecordingInfo(this, recording);
            }
            if (recording != null) {
                // Loading is requested before binding, so the service may already hold this
                // recording when the connection arrives.
                sendCommand(new Intent(this, CallPlayerService.class).putExtra("call_record", recording).putExtra("pos", pos));
            }
        }
        // Without a file there is nothing to play. Finishing here skips binding, so isBound stays
        // false and onDestroy leaves the service alone.
        if (recording == null || recording.file == null) {
            finish();
            return;
        }
        nameView.setText(recording.file.getName());
        bindService(new Intent(this, CallPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind call, so that onDestroy pairs it with an unbind.
        isBound = true;

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the connection arrives playerService is null, so a tap always sends the
                // replay command.
                if (playerService != null && playerService.isPlaying) {
                    sendCommand(new Intent(CallPlayerActivityNew.this, CallPlayerService.class).setAction("Set_Play_Pause_Action").putExtra("isPlaying", false));
                } else {
                    sendCommand(new Intent(CallPlayerActivityNew.this, CallPlayerService.class).setAction("Set_Recording_Player_Replay_Action"));
                }
            }
        });
        findViewById(R.id.img_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(new Intent(CallPlayerActivityNew.this, CallPlayerService.class).setAction("Set_Backward_Control_Action"));
            }
        });
        findViewById(R.id.img_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(new Intent(CallPlayerActivityNew.this, CallPlayerService.class).setAction("Set_Forward_Control_Action"));
            }
        });
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecording();
            }
        });
        findViewById(R.id.iv_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAddNote(CallPlayerActivityNew.this, recording.file);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by onPlaybackStateUpdate, which
                // would otherwise send each reported position back as a seek.
                if (fromUser) {
                    sendCommand(new Intent(CallPlayerActivityNew.this, CallPlayerService.class).setAction("SET_SEEKBAR_ACTION").putExtra("progress", progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Commands go to the service as start intents, the same way the notification sends them.
     */
    public final void sendCommand(Intent intent) {
        // On Android 8.0 and later, startForegroundService obliges the service to call
        // startForeground within the system's time limit; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Deletes the file, tells the service (which stops if it is the one playing) and the list, and
     * returns type "delete" with the list position.
     */
    public final void deleteRecording() {
        // The path string is what the delete command carries to the service.
        String path = recording.file.getAbsolutePath();
        AppUtils.deleteFile(recording.file);
        sendCommand(new Intent(this, CallPlayerService.class).setAction("ACTION_DELETE_RECORDING").putExtra("fileName", path));
        // setPackage keeps this broadcast within the app's own package.
        sendBroadcast(new Intent("Delete_Action_From_Player").setPackage(getPackageName()).putExtra("type", "delete"));
        Intent data = new Intent();
        data.putExtra("type", "delete");
        data.putExtra("pos", pos);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPlaybackStateUpdate(PlaybackState state) {
        // Durations are cast from long milliseconds to int, which stays exact up to about 24.8
        // days.
        seekBar.setMax((int) state.durationMs);
        seekBar.setProgress((int) state.positionMs);
        currentDurationView.setText(state.positionText);
        totalDurationView.setText(state.durationText);
        // The label shows the action a tap would take: play while paused, pause while playing.
        playButton.setText(state.paused ? R.string.play : R.string.player_pause);
    }

    /**
     * The service reports an unplayable file, a delete or a close: the screen closes.
     */
    @Override
    public void onError() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification in a task of its own: go on to the home screen.
        if (fromNotification && isTaskRoot()) {
            AppUtils.launchHomeActivity(this);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBound) {
            // Unbinding first removes this screen's binding, so stopService can stop the service;
            // Android keeps a service running while any client is bound to it.
            unbindService(serviceConnection);
            isBound = false;
            // Leaving the full player ends its playback.
            stopService(new Intent(this, CallPlayerService.class));
        }
        // Cleared even when the screen was never bound, so no reference to the service remains
        // after destroy.
        playerService = null;
    }
}
