package app.callbacks

import app.model.PlaybackState

/**
 * Receives state from AudioManager2. Progress updates arrive on its Timer thread, not the main
 * thread.
 */
interface PlaybackListener {
    fun onPlaybackStateUpdate(state: PlaybackState?)

    fun onError()
}
