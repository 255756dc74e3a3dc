package app.callbacks

import app.model.PlaybackState

/**
 * Receives state from AudioManager2 (on the main thread) and from CallPlayerService.
 */
interface PlaybackListener {
    fun onPlaybackStateUpdate(state: PlaybackState?)

    fun onError()
}
