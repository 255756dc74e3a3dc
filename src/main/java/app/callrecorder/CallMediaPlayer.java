/*
 * Wraps one MediaPlayer for a single recording file and exposes it through the
 * MediaController.MediaPlayerControl calls. The constructor opens the path, routes the prepared,
 * info, error and completion callbacks to the given service, and starts asynchronous preparation.
 * start() may first raise the music stream to its maximum, saving the old level in savedVolume,
 * and pause() and release() put that level back. After release() the player field is null, so the
 * getters report 0 or false and the other controls do nothing.
 */
package app.callrecorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.MediaController;

import com.teltarex.acr.services.CallPlayerService;

import java.io.IOException;

public class CallMediaPlayer implements MediaController.MediaPlayerControl{

    public Context context;
    public MediaPlayer player=null;
    public AudioManager audioManager;
    /**
     * -1 means no level has been saved, and restoring is skipped in that case.
     */
    public int savedVolume=-1;

    public CallMediaPlayer(Context context, String path, CallPlayerService listener) throws IOException {
        this.context = context;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
        } catch (IOException e) {
            // A file that can't be opened leaves no native player behind.
            player.release();
            throw e;
        }
        player.setOnPreparedListener(listener);
        player.setOnInfoListener(listener);
        player.setOnErrorListener(listener);
        player.setOnCompletionListener(listener);
        // prepareAsync returns at once; the player is ready only when the listener's onPrepared
        // callback fires.
        player.prepareAsync();
    }

    public void release() {
        if (this.player!=null) {
            player.stop();
            player.reset();
            player.release();
            this.player=null;
        }
        // A failure to restore the volume is only logged, so release still completes.
        if(this.audioManager!=null){
            try {
                if(savedVolume!=-1)
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return this.player!=null?this.player.getCurrentPosition():0;
    }

    @Override
    public int getDuration() {
        return this.player!=null?this.player.getDuration():0;
    }

    @Override
    public boolean isPlaying() {
        return this.player!=null?this.player.isPlaying():false;
    }

    @Override
    public void pause() {
        if(this.player!=null){
            player.pause();
        }
        if (this.audioManager != null) {
            try {
                if(savedVolume!=-1)
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void seekTo(int pos) {
        if (this.player!=null)
            this.player.seekTo(pos);
    }

    @Override
    public void start() {

        // The preference defaults to true, so the stream is raised unless the user turned it off;
        // flags 0 change the volume without showing the system volume panel.
        if(Prefs.getBoolean(this.context,"PREF_INCREASE_CALL_VOLUME",true)) {
            // Remember the current music volume so pause() and release() can restore it
            this.audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
            savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            this.audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    0);
        }

        if (this.player!=null)
            this.player.start();
    }

    @Override
    public int getBufferPercentage() {
        return 100;
    }
}
