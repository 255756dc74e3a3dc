/*
 * Keeps one shared ExoPlayer instance that plays a list of recordings as a single queue built from
 * local files, which are read through a cache-backed data source. play() stores the playlist and
 * index, builds a ConcatenatingMediaSource and prepares the player, which must already exist from
 * initPlayer(). Player events arrive through PlayerEventListener. They update the current index,
 * item, position and duration, and they start or stop a one-second timer whose ticks are posted to
 * the main thread. Each change is pushed to the single registered PlaybackListener as a
 * PlaybackState carrying preformatted time strings. release() stops the timer and clears the
 * player, factories, listener and texts, so the next initPlayer() and play() build them again.
 */
package app.audio

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.callbacks.PlaybackListener
import app.callrecorder.AppLogger
import app.download.DownloadCache
import app.model.PlaybackState
import app.model.Recording
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.Util
import com.teltarex.acr.R
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object AudioManager2 {
    /**
     * Forwards player callbacks to the manager: a change of tracks is handled as a new current
     * item, and the playWhenReady/state callback drives the timer and the state updates.
     */
    class PlayerEventListener internal constructor(private val manager: AudioManager2) :
        Player.Listener {

        override fun onTracksChanged(tracks: Tracks) {
            manager.onTrackChanged()
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            manager.onPlaybackStateChanged(playWhenReady, playbackState)
        }

    }

    /**
     * Updateprogress.
     */
    fun updateProgress() {
        // Runs on the main thread for each timer tick; the position is refreshed only while the
        // player is in STATE_READY, but the state is sent either way.
        val player = getActivePlayer()
        player?.let {
            setPosition(player.currentPosition)
        }
        sendPlayerState()
    }

    /**
     * Unlike sendPlayerState, the first PlaybackState argument here is fixed to true whatever the
     * player's playWhenReady is; MediaNotificationManager calls this when its notification is
     * cancelled, before release() clears the listener.
     */
    fun notifyListenerState() {
        if (listener != null) {
            listener!!.onPlaybackStateUpdate(
                PlaybackState(
                    true,
                    currentIndex, durationMs, positionMs, durationText, positionText
                )
            )
        }
    }

    fun release() {
        // Stopping the timer first ends the one-second ticks before the player goes away; the
        // cleared factories are rebuilt by buildMediaSource on the next play, while playlist,
        // currentIndex and currentItem keep their values.
        stopTimer()
        player?.let {
            it.stop()
            it.release()
        }
        player = null
        mediaSource = null
        cacheFactory = null
        extractorsFactory = null
        listener = null
        durationText = null
        positionText = null
    }

    private fun getItemAt(pos: Int): Recording? {
        // Negative or too-large positions give null; with no playlist the upper bound becomes
        // Int.MAX_VALUE, and playlist?.get then yields null anyway.
        return if (pos < 0 || pos >= (playlist?.size ?: Int.MAX_VALUE)) {
            null
        } else playlist?.get(pos)
    }

    fun formatTime(millis: Long): String {
        // Minutes are not wrapped at an hour: 3,725,000 ms is 62 minutes and 3,725 − 3,720 = 5
        // seconds, giving "62:05".
        return String.format(
            Locale.getDefault(), "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millis),
            TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        )
    }

    fun getCurrentItem(): Recording? {
        return currentItem
    }

    fun getPlayer(): Player? {
        return player
    }

    fun initPlayer(context: Context) {
        // Only the first call builds a player, so the event listener is attached once; later calls
        // keep the existing player even with a different context.
        if (player == null) {
            val newSimpleInstance =
                SimpleExoPlayer.Builder(context).setTrackSelector(DefaultTrackSelector(context)).build()
            newSimpleInstance.addListener(PlayerEventListener(this))
            player = newSimpleInstance
        }
    }

    fun getActivePlayer(): SimpleExoPlayer? {
        // Returns the player only in STATE_READY; while it is idle, buffering or ended, every
        // method that goes through this (seeks, toggling, position and duration reads) does
        // nothing.
        return if (player == null) null else if (Player.STATE_READY == player!!.playbackState) player else null
    }

    fun sendPlayerState() {
        if (listener != null) {
            // With no player the first PlaybackState argument is true, otherwise it is the inverse
            // of playWhenReady; nothing is sent while no listener is registered.
            var play: Boolean
            play = if (player == null) {
                false
            } else {
                player!!.playWhenReady
            }
            listener!!.onPlaybackStateUpdate(
                PlaybackState(
                    !play,
                    currentIndex, durationMs, positionMs, durationText, positionText
                )
            )
        }
    }

    fun seekRelative(increment: Boolean) {
        val activePlayer = getActivePlayer()
        activePlayer?.let {
            // Steps one window from the current one and seeks only if the result lies inside the
            // concatenated source, so the ends do not wrap: with 3 items at window 2, incrementing
            // gives 3, which fails 3 < 3.
            var index = player!!.currentWindowIndex
            if (increment) {
                index++
            } else {
                index--
            }
            if (index >= 0 && index < (mediaSource?.size ?: 0)) {
                selectTrack(index)
            }
        }
    }

    fun onPlaybackStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // The timer runs only while playing and ready; a pause stops it, and buffering with
        // playWhenReady still set leaves it as it is.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            startTimer()
        } else if (!playWhenReady) {
            stopTimer()
        }
        // preparedOnce limits this to the first READY after a track change, which onTrackChanged
        // resets, so item and duration are read once the player can report them.
        if (!preparedOnce && playbackState == Player.STATE_READY) {
            preparedOnce = true
            updateCurrentItem()
            updateDuration()
        }
        if (playbackState == Player.STATE_ENDED) {
            // Last track finished: stop and rewind to its start
            if (player?.currentWindowIndex == playlist?.let {
                    it.size - 1
                }) {
                // For a 3-item playlist, ending on window 2 clears playWhenReady, seeks back to
                // the start of window 2 and refreshes through onTrackChanged instead of the plain
                // state send below.
                player?.playWhenReady = false
                playlist?.let {
                    player?.seekToDefaultPosition(it.size - 1)
                }
                onTrackChanged()
                return
            }
        }
        sendPlayerState()
    }

    fun seekTo(pos: Long) {
        // Position is in milliseconds within the current window; the call is ignored unless the
        // player is ready.
        val activePlayer = getActivePlayer()
        activePlayer?.let {
            activePlayer.seekTo(pos)
        }
    }

    fun onTrackChanged() {
        AppLogger.log("audiopdatemanager>>.<<", "trackchange>>${player?.currentWindowIndex}")
        // Position and duration are zeroed first so values from the previous item are not sent; if
        // the player is not ready yet, the later READY event fills them in through the
        // preparedOnce branch.
        preparedOnce = false
        setPosition(0)
        setDuration(0)
        updateCurrentItem()
        updateDuration()
        sendPlayerState()
    }

    fun updateDuration() {
        val exoPlayer = getActivePlayer()
        exoPlayer?.let {
            AppLogger.log(
                "audiopdatemanager>>.",
                "setaudioduration>>pos = ${exoPlayer.currentPosition},,${exoPlayer.duration}"
            )
            setPosition(it.currentPosition)
            setDuration(it.duration)
        }
    }

    fun play(context: Context, playlist: List<Recording>?, index: Int, playWhenReady: Boolean) {
        // Playlist and index are stored even without a player, but nothing is prepared until
        // initPlayer has run; prepare with both reset flags discards the old queue before seeking
        // to the requested index.
        this.playlist = playlist
        currentIndex = index
        if (player != null) {
            val source = buildMediaSource(context, playlist)
            source?.let {
                player!!.prepare(source, true, true)
                player!!.playWhenReady = playWhenReady
                player!!.seekToDefaultPosition(index)
            }
        }
    }

    fun buildMediaSource(
        context: Context,
        playlist: List<Recording>?
    ): ConcatenatingMediaSource? {
        var factory: ProgressiveMediaSource.Factory
        // The data and extractor factories are built once and reused until release() clears them.
        // Constant-bitrate seeking lets seeks work in files with no seek table, and
        // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache error.
        if (cacheFactory == null) {
            val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
                context, Util.getUserAgent(
                    context, context.getString(R.string.app_name)
                )
            )
            extractorsFactory = DefaultExtractorsFactory()
            extractorsFactory?.setConstantBitrateSeekingEnabled(true)
            val cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(DownloadCache.getCache(context))
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            cacheFactory = cacheDataSourceFactory
        }
        if (mediaSource == null) {
            mediaSource = ConcatenatingMediaSource()
        }
        // The same ConcatenatingMediaSource object is cleared and refilled, so each call returns
        // that one shared source holding only the new playlist.
        mediaSource?.clear()
        if (playlist != null) {
            // One window per recording in playlist order keeps window indexes equal to playlist
            // positions; a null playlist leaves the source empty.
            for (recording in playlist) {
                factory = ProgressiveMediaSource.Factory(cacheFactory!!, extractorsFactory!!)
                val extractorMediaSource = factory.createMediaSource(
                    MediaItem.fromUri(Uri.fromFile(
                        File(recording.file.absolutePath)
                    ))
                )
                mediaSource?.addMediaSource(extractorMediaSource)
            }
        }
        return mediaSource
    }

    fun selectTrack(pos: Int) {
        // pos is not range-checked here; seekRelative checks it before calling.
        val activePlayer = getActivePlayer()
        activePlayer?.let {
            activePlayer.seekToDefaultPosition(pos)
        }
    }

    fun setPosition(pos: Long) {
        // The number and its mm:ss text are kept in step because both go into every PlaybackState.
        positionMs = pos
        positionText = formatTime(pos)
    }

    fun setDuration(duration: Long) {
        durationMs = duration
        durationText = formatTime(duration)
    }

    fun setListener(playbackListener: PlaybackListener?) {
        listener = playbackListener
    }

    fun startTimer() {
        // A second call while a timer exists does nothing, so ticks are never doubled.
        if (progressTimer == null) {
            val timer = Timer()
            // The first tick comes one second after start and then every second; each tick is
            // handed to the main thread.
            timer.schedule(ProgressTask(this), 1000, 1000)
            progressTimer = timer
        }
    }

    fun stopTimer() {
        progressTimer?.cancel()
        progressTimer = null
    }

    fun togglePlayPause() {
        // playWhenReady is flipped only while ready, but the state is sent even when nothing
        // changed.
        val activePlayer = getActivePlayer()
        activePlayer?.let {
            player!!.playWhenReady = !player!!.playWhenReady
        }
        sendPlayerState()
    }

    fun updateCurrentItem() {
        val activePlayer = getActivePlayer()
        activePlayer?.let {
            // The player's window index matches the playlist position because buildMediaSource
            // adds one window per recording in order.
            player!!.currentWindowIndex.also { currentIndex = it }
            AppLogger.log("audiopdatemanager>>.<<", "updateguiui>>00pos = $currentIndex")
            currentItem = getItemAt(currentIndex)
        }
    }

    /**
     * run() is called on the Timer's background thread, so it only posts the update and reads no
     * player state itself.
     */
    private class ProgressTask(private val manager: AudioManager2) : TimerTask() {
        override fun run() {
            // ExoPlayer 2.19 may only be read on its application thread (the main one)
            Handler(Looper.getMainLooper()).post { manager.updateProgress() }
        }

    }

    private var player: SimpleExoPlayer? = null
    private var mediaSource: ConcatenatingMediaSource? = null
    private var cacheFactory: CacheDataSource.Factory? = null
    private var extractorsFactory: DefaultExtractorsFactory? = null
    private var progressTimer: Timer? = null
    private var listener: PlaybackListener? = null
    private var playlist: List<Recording>? = null
    /**
     * Set by play() and then by updateCurrentItem(); it indexes both the playlist and the
     * concatenated source.
     */
    private var currentIndex = 0
    private var positionMs: Long = 0
    private var durationMs: Long = 0
    /**
     * False from each track change until the first STATE_READY that follows it.
     */
    private var preparedOnce: Boolean = false
    private var durationText: String? = null
    private var positionText: String? = null
    private var currentItem: Recording? = null
}
