/*
 * Exercises CallPlayerService from every place that drives it: the list rows and bottom sheet in
 * MainActivity, the notification buttons through RecordingPlayerReceiver, phone-state broadcasts
 * and delete commands. Each test plays a 10 s WAV whose length is registered with
 * ShadowMediaPlayer. The file is loaded with a start command carrying the Recording. Robolectric
 * only records service starts, so the test forwards later commands to the same controller by hand.
 * Positions are checked against the main looper's fake clock, which idle advances, and listener
 * callbacks collect in states and errors.
 */
package com.teltarex.acr.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.CallPlayerActivityNew;
import com.teltarex.acr.activities.HomePageActivity;
import com.teltarex.acr.activities.MainActivity;
import com.teltarex.acr.receiver.OutgoingReceiver;
import com.teltarex.acr.receiver.RecordingPlayerReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callbacks.PlaybackListener;
import app.callrecorder.AppUtils;
import app.callrecorder.CallMediaPlayer;
import app.callrecorder.Prefs;
import app.model.PlaybackState;
import app.model.Recording;
import app.settings.RecordingListFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class CallPlayerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every PlaybackState the service reports through the listener that loaded() installs, in
     * order. The call test reads the last one.
     */
    private final List<PlaybackState> states = new ArrayList<>();
    /**
     * Counts onError callbacks. Dismissing the notification and deleting the loaded file are each
     * expected to produce exactly one.
     */
    private int errors;
    private File file;

    /** A real 10 s WAV file (8 kHz, 8-bit mono silence); Robolectric's player is told its length. */
    public static File wav(File f) throws IOException {
        int n = 80000;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        java.util.Arrays.fill(b, 44, b.length, (byte) 128);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return f;
    }

    /**
     * The service reads only what it needs from the "call_record" extra, so the file and a number
     * are enough.
     */
    public static Recording recording(File f) {
        Recording rec = new Recording();
        rec.file = f;
        rec.phoneNumber = "5551234";
        return rec;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, which is how
     * playback progress and delayed callbacks move forward.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() throws IOException {
        file = wav(new File(app.getCacheDir(), "rec.wav"));
    }

    /** Loads the file as MainActivity.playRecording does, bound with a listener, prepared. */
    private ServiceController<CallPlayerService> loaded() {
        // The first start carries the recording and list position 2. The notification's content
        // intent later hands that position back.
        ServiceController<CallPlayerService> c = Robolectric.buildService(CallPlayerService.class,
                new Intent(app, CallPlayerService.class).putExtra("call_record", recording(file)).putExtra("pos", 2));
        c.create().startCommand(0, 1);
        ((CallPlayerService.LocalBinder) c.get().onBind(null)).getService().setPlaybackListener(new PlaybackListener() {
            @Override
            public void onPlaybackStateUpdate(PlaybackState state) {
                states.add(state);
            }

            @Override
            public void onError() {
                errors++;
            }
        });
        idle(300);
        return c;
    }

    private static void command(ServiceController<CallPlayerService> c, Intent intent) {
        // Reuses the same service instance with a new intent. Start id 2 only keeps it apart from
        // the first start.
        c.withIntent(intent).startCommand(0, 2);
    }

    private Intent action(String action) {
        return new Intent(app, CallPlayerService.class).setAction(action);
    }

    /** Android hands the notification's PendingIntent to the receiver, which starts the service. */
    private void tap(ServiceController<CallPlayerService> c, PendingIntent pendingIntent) {
        // Unwraps the PendingIntent to the broadcast it carries and runs the receiver on it. The
        // service start the receiver asked for is then delivered to the running controller.
        new RecordingPlayerReceiver().onReceive(app, shadowOf(pendingIntent).getSavedIntent());
        command(c, shadowOf(app).getNextStartedService());
    }

    private PendingIntent button(String action) {
        // FLAG_NO_CREATE returns only a PendingIntent that already exists. The match needs request
        // code 0 and the same action and component, so this yields the one the notification
        // registered, or null.
        return PendingIntent.getBroadcast(app, 0, new Intent(app, RecordingPlayerReceiver.class).setAction(action),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification notification() {
        // The player's notification id. Null once the service has cancelled it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
    }

    /** The next start command the app sent to the player (the app starts other services too). */
    private Intent nextPlayerCommand() {
        Intent intent;
        // A start counts only if it targets CallPlayerService and carries either an action or a
        // recording. Every other entry is removed from the queue and dropped.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!CallPlayerService.class.getName().equals(intent.getComponent().getClassName())
                || intent.getAction() == null && !intent.hasExtra("call_record")); // skips bindService's
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A recording in the recordings folder, named as the recorder names it. */
    private File recorded(String number) throws IOException {
        // Uses the path the recorder builds for an outgoing call with format 1. The folder is
        // created because a fresh sandbox may lack it.
        File f = new File(AppUtils.buildRecordingPath(app, number, OutgoingReceiver.OUTGOING_TYPE, 1));
        f.getParentFile().mkdirs();
        return wav(f);
    }

    /** The list's row of this file, once the list has loaded and bound it. */
    private static View row(Activity activity, File f) {
        // Waits until both recordings are listed, then measures and lays out the list at 1080 by
        // 1920 so the ListView creates child views.
        RecordingListFragmentTest.waitUntil(() -> activity.findViewById(R.id.play_file_list) != null
                && ((ListView) activity.findViewById(R.id.play_file_list)).getCount() == 2);
        ListView lv = activity.findViewById(R.id.play_file_list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 1920);
        View[] rows = {lv.getChildAt(0), lv.getChildAt(1)}; // taken before the window lays the list out again
        for (View row : rows) {
            // A bound row's play button carries its Recording as tag, which is how the row for f
            // is found. If neither row matches, the AssertionError names the file.
            View play = row.findViewById(R.id.play);
            RecordingListFragmentTest.waitUntil(() -> play.getTag() != null);
            if (f.equals(((Recording) play.getTag()).file)) return row;
        }
        throw new AssertionError(f);
    }

    @Test
    public void rowPlayButtonAndMenuPlayPlayInTheBottomSheet() throws IOException {
        Prefs.saveString(app, "PREF_RECORDING_PATH", app.getCacheDir().getPath());
        // Points the list at the cache folder, so the two files written below are its only
        // recordings.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS); // the list loads only with it
        File a = recorded("5550101");
        File b = recorded("5550202");
        ServiceController<CallPlayerService> c = Robolectric.buildService(CallPlayerService.class).create();
        // The service is created once and given as bindService's answer, so the activity binds to
        // the same instance the forwarded commands reach.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallPlayerService.class), c.get().onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(activity, a).findViewById(R.id.play).performClick();
        // The row's play button only sends a start command. Forwarding it loads A into the
        // service.
        command(c, nextPlayerCommand());
        idle(300);
        CallPlayerService service = c.get();
        assertEquals(a, CallPlayerService.currentRecord.file);

        // After 2500 ms of playing, the label shows whole elapsed seconds, 00:02, against the
        // 00:10 total.
        activity.playImage.performClick();
        assertTrue(service.mediaPlayer.isPlaying());
        idle(2500);
        assertEquals("00:02", text(activity, R.id.currentDuration));
        assertEquals("00:10", text(activity, R.id.totalDuration));

        activity.findViewById(R.id.iv_forward).performClick();
        command(c, nextPlayerCommand());
        // Forward from 2500 ms lands at 5500, a 3000 ms step.
        assertEquals(5500, service.mediaPlayer.getCurrentPosition());
        activity.findViewById(R.id.iv_backward).performClick();
        command(c, nextPlayerCommand());
        activity.findViewById(R.id.iv_backward).performClick();
        command(c, nextPlayerCommand());
        // Two backward steps go from 5500 to 2500, then to 0 rather than −500.
        assertEquals(0, service.mediaPlayer.getCurrentPosition());

        activity.playImage.performClick();
        assertFalse(service.mediaPlayer.isPlaying());

        // the popup's Play moves the sheet to B and releases A's player
        CallMediaPlayer first = service.mediaPlayer;
        row(activity, b).findViewById(R.id.iv_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_play));
        command(c, nextPlayerCommand());
        assertNull(first.player);
        assertEquals(b, CallPlayerService.currentRecord.file);

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallPlayerService.class);
        // Lists the player as running before cancel, so the cancel path is expected to stop it.
        // The 1000 ms idle lets the sheet reach its hidden state.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        activity.findViewById(R.id.rl_cancel).performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, activity.bottomSheetBehavior.getState());
        assertEquals(CallPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the tabbed home screen has no sheet: its play button opens the full player
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // On this screen the row's play starts CallPlayerActivityNew for a result instead of
        // sending a service command.
        row(home, a).findViewById(R.id.play).performClick();
        assertEquals(CallPlayerActivityNew.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void notificationControlsAndCallsReachThePlayer() {
        ServiceController<CallPlayerService> c = loaded();
        CallPlayerService service = c.get();
        Notification n = notification();
        assertNotNull(n);
        // Tapping the notification body opens the full player with the control action and the list
        // position given in loaded().
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CallPlayerActivityNew.class.getName(), open.getComponent().getClassName());
        assertEquals("Set_Recording_Player_Control_Action", open.getAction());
        assertEquals(2, open.getIntExtra("pos", -1));

        tap(c, button("Set_Play_Pause_Action"));
        assertTrue(service.mediaPlayer.isPlaying());
        tap(c, button("Set_Forward_Control_Action"));
        // From the start, forward reaches 3000 and backward returns to 0, the same 3000 ms step
        // the sheet's buttons give.
        assertEquals(3000, service.mediaPlayer.getCurrentPosition());
        tap(c, button("Set_Backward_Control_Action"));
        assertEquals(0, service.mediaPlayer.getCurrentPosition());

        // Dismissing the notification fires its deleteIntent. That ends playback with one onError,
        // cancels the notification and calls stopSelf.
        tap(c, notification().deleteIntent);
        assertEquals(1, errors);
        assertNull(notification());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aCallPausesPlaybackAndOneTapResumesIt() {
        ServiceController<CallPlayerService> c = loaded();
        CallPlayerService service = c.get();
        tap(c, button("Set_Play_Pause_Action"));
        assertTrue(service.mediaPlayer.isPlaying());

        // An OFFHOOK broadcast stands for a call being answered. The player pauses and reports a
        // paused state.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        idle(300);
        assertFalse(service.mediaPlayer.isPlaying());
        assertTrue(states.get(states.size() - 1).paused); // the sheet's button shows "play"
        // Without this, tap would forward the recorder's queued start instead of the receiver's.
        shadowOf(app).clearStartedServices(); // the recorder's start
        tap(c, button("Set_Play_Pause_Action"));
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void deletingThePlayingFileStopsIt() {
        ServiceController<CallPlayerService> c = loaded();
        CallPlayerService service = c.get();
        // Marks playback as running directly, without a command.
        service.setPlaying(true);
        // A delete naming another file leaves playback going. Only the loaded file's path stops
        // it.
        command(c, action("ACTION_DELETE_RECORDING").putExtra("fileName", new File(app.getCacheDir(), "other.wav").getAbsolutePath()));
        assertTrue(service.mediaPlayer.isPlaying());

        command(c, action("ACTION_DELETE_RECORDING").putExtra("fileName", file.getAbsolutePath()));
        // Deleting the loaded file stops playback, raises one onError, cancels the notification
        // and stops the service.
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(1, errors);
        assertNull(notification());
        assertEquals(CallPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A delete reaching a player with nothing loaded leaves no foreground service behind
        ServiceController<CallPlayerService> fresh = Robolectric.buildService(CallPlayerService.class,
                action("ACTION_DELETE_RECORDING").putExtra("fileName", file.getAbsolutePath())).create().startCommand(0, 1);
        assertTrue(shadowOf(fresh.get()).isStoppedBySelf());
    }
}
