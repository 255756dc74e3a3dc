package app.callbacks;

import app.model.Recording;

/**
 * Callback to play or pause, and for actions on a recording at a list position.
 */
public interface PlaybackListener2 {
    void setPlaying(boolean play);
    void onItemAction(Recording recording, int position);
}
