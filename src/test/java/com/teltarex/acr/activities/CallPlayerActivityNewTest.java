/*
 * Tests for CallPlayerActivityNew working with a real CallPlayerService controller. Robolectric
 * only records startService calls, so deliver takes the next recorded intent and runs it as a
 * start command on the controller. The service's binder is registered for bindService, so the
 * screen binds to that same instance. The first test drives play, seek, note and delete from the
 * screen and checks the player state and the result. The second test opens the screen from the
 * service's notification and then from MainActivity, as a "recording saved" notification tap does.
 */
package com.teltarex.acr.activities;

import static com.teltarex.acr.services.CallPlayerServiceTest.idle;
import static com.teltarex.acr.services.CallPlayerServiceTest.recording;
import static com.teltarex.acr.services.CallPlayerServiceTest.wav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltarex.acr.R;
import com.teltarex.acr.services.CallPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallPlayerActivityNewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the next command the screen sent, as Android would start the service with it. */
    private Intent deliver(ServiceController<CallPlayerService> c) {
        // Queued service intents come out in the order the app sent them. Callers must therefore
        // consume unrelated entries, such as the bindService one, before calling this.
        Intent intent = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 are passed for every command; the controller is the same service
        // instance each time.
        c.withIntent(intent).startCommand(0, 1);
        return intent;
    }

    @Test
    public void fullPlayerPlaysSeeksAndDeletesItsRecording() throws Exception {
        // The wav helper's file plays for ten seconds, which is why both tests expect a total of
        // "00:10".
        File file = wav(new File(app.getCacheDir(), "full.wav"));
        // The service is only created here, not started, so the first command it handles is the
        // one the screen sends.
        ServiceController<CallPlayerService> c = Robolectric.buildService(CallPlayerService.class).create();
        // Links bindService for this component to the created service's binder, so the screen
        // talks to the instance the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallPlayerService.class), c.get().onBind(null));
        Activity activity = Robolectric.buildActivity(CallPlayerActivityNew.class, new Intent(app, CallPlayerActivityNew.class)
                .putExtra("call_data", recording(file)).putExtra("pos", 3)).setup().get();
        // Opening with a call_data recording sets this static flag on the activity class.
        assertTrue(CallPlayerActivityNew.hidePlayerSheet);
        assertEquals(file, ((app.model.Recording) deliver(c).getSerializableExtra("call_record")).file);
        shadowOf(app).getNextStartedService(); // the screen's bindService
        idle(300);
        assertEquals("00:10", ((TextView) activity.findViewById(R.id.totalDuration)).getText().toString());

        activity.findViewById(R.id.play).performClick();
        assertEquals("Set_Recording_Player_Replay_Action", deliver(c).getAction());
        assertTrue(c.get().mediaPlayer.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Calls the listener directly with fromUser true at 6000 ms. The service must seek to
        // 6000, and after the looper runs the screen shows 6000 / 1000 = 6 seconds as "00:06".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 6000, true);
        assertEquals("SET_SEEKBAR_ACTION", deliver(c).getAction());
        assertEquals(6000, c.get().mediaPlayer.getCurrentPosition());
        idle(200);
        assertEquals("00:06", ((TextView) activity.findViewById(R.id.currentDuration)).getText().toString());

        activity.findViewById(R.id.iv_note).performClick();
        // The note button only starts AddNoteActivity with the file's path; the player keeps its
        // state.
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(file.getPath(), note.getStringExtra("PARAM_FILE_PATH"));

        activity.findViewById(R.id.iv_delete).performClick();
        // The screen deletes the file itself; the command checked next tells the service to stop
        // playing it.
        assertFalse(file.exists());
        assertEquals("ACTION_DELETE_RECORDING", deliver(c).getAction());
        assertFalse(c.get().mediaPlayer.isPlaying());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("delete", shadow.getResultIntent().getStringExtra("type"));
        // The result echoes the pos extra, 3 here, so the caller knows which list row to remove;
        // -1 would mean it was missing.
        assertEquals(3, shadow.getResultIntent().getIntExtra("pos", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensFromThePlayerNotificationAndFromTheRecordingNotification() throws Exception {
        File file = wav(new File(app.getCacheDir(), "noti.wav"));
        // This time the service is started with the recording directly, and it posts the player
        // notification without any screen.
        ServiceController<CallPlayerService> c = Robolectric.buildService(CallPlayerService.class,
                new Intent(app, CallPlayerService.class).putExtra("call_record", recording(file))).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallPlayerService.class), c.get().onBind(null));
        idle(300);
        // The player notification's content: the screen shows the recording already loaded
        Intent open = shadowOf(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4).contentIntent).getSavedIntent();
        // The saved intent comes from the notification posted with id 4, and the activity is built
        // from it as a tap would start it.
        Activity player = Robolectric.buildActivity(CallPlayerActivityNew.class, open).setup().get();
        idle(200);
        assertFalse(player.isFinishing());
        // The name and duration appear without a new command, because the screen reads the
        // recording the bound service already has.
        assertEquals("5551234", ((TextView) player.findViewById(R.id.tv_recording_name)).getText().toString());
        assertEquals("00:10", ((TextView) player.findViewById(R.id.totalDuration)).getText().toString());

        // A "recording saved" notification reaches MainActivity with the file for the player
        ShadowSettings.setCanDrawOverlays(true);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("PARAM_FILE_PATH", file.getPath()).putExtra("PARAM_FILE_TYPE", "PARAM_FILE_PLAYER")).setup().get();
        // MainActivity with PARAM_FILE_TYPE set to PARAM_FILE_PLAYER passes the file on by
        // starting CallPlayerActivityNew.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallPlayerActivityNew.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(CallPlayerActivityNew.class, started).setup();
        Intent command;
        // Skips queued service intents, including those left over from the first half, until the
        // player screen's command that carries the recording.
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!command.hasExtra("call_record"));
        assertEquals(file, ((app.model.Recording) command.getSerializableExtra("call_record")).file);
    }
}
