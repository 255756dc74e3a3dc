package app.callbacks;

import app.model.Recording;

/**
 * Callback for loading-state changes and for actions on a recording at a list position.
 */
public interface PlaybackListener2 {
    void onLoadingChanged(boolean isLoading);
    void onItemAction(Recording recording, int position);
}
