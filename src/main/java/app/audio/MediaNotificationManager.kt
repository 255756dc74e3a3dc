/*
 * Shows the shared player from AudioManager2 as a media notification and a media session for the
 * given AudioPlayerService. startNotification wires both to AudioManager2.getPlayer(), so
 * initPlayer has to have run first for them to have a player. Title and text are read from the
 * manager's current recording each time they are requested. Posting the notification moves the
 * service to the foreground. Cancelling it shuts down the manager, the service and this object.
 */
package app.audio

import android.app.Notification
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.teltarex.acr.R
import com.teltarex.acr.notiseekbar.AudioPlayerService

class MediaNotificationManager(val service: AudioPlayerService) {
    var mediaSession: MediaSessionCompat? = null
    private var sessionConnector: MediaSessionConnector? = null
    private var notificationManager: PlayerNotificationManager? = null

    fun release() {
        // Detaches the player from the connector and the notification after the session is
        // released, so neither keeps driving it.
        mediaSession?.release()
        sessionConnector?.setPlayer(null)
        notificationManager?.setPlayer(null)
    }

    private val title: String
        get() {
            val item = AudioManager2.getCurrentItem()
            return item?.phoneNumber ?: ""
        }

    private val description: MediaDescriptionCompat
        get() {
            val bundle = Bundle()
            val builder = MediaDescriptionCompat.Builder()
            builder.setTitle(artist)
            builder.setSubtitle(title)
            builder.setExtras(bundle)
            return builder.build()
        }
    val artist: String
        get() {
            val item = AudioManager2.getCurrentItem()
            return item?.contactName ?: ""
        }

    fun startNotification() {

        // Notification id 3 and channel "default" are fixed, so each update from the player
        // replaces the same notification.
        notificationManager = PlayerNotificationManager.Builder(
            service,
            3,
            "default"
        ).setChannelNameResourceId(R.string.play).setMediaDescriptionAdapter(
            object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentContentTitle(player: Player): String {
                    return artist
                }

                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    // No content intent, so tapping the notification opens nothing.
                    return null
                }

                override fun getCurrentContentText(player: Player): String {
                    return title
                }

                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    // No artwork, so the notification has no large icon.
                    return null
                }
            }
        ).setNotificationListener(object :
            PlayerNotificationManager.NotificationListener {
            override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                service.showForegroundNotification(notificationId, notification)
            }

            override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                // State is reported before audioManager.release() clears the listener; then the
                // service stops and the player and this session are torn down.
                val audioManager = AudioManager2
                audioManager.notifyListenerState()
                service.shutdown()
                audioManager.release()
                release()
            }
        }).build()
        notificationManager?.setPlayer(AudioManager2.getPlayer())
        // No fast-forward and rewind actions.
        notificationManager?.setUseFastForwardAction(false)
        notificationManager?.setUseRewindAction(false)
        notificationManager?.setSmallIcon(R.drawable.app_icon)

        val mediaSession = MediaSessionCompat(service, "acr_audio_call_recorder")
        this.mediaSession = mediaSession
        mediaSession.isActive = true
        // The token links the notification to this session, so both control the same player.
        notificationManager?.setMediaSessionToken(mediaSession.sessionToken)
        val sessionConnector = MediaSessionConnector(mediaSession)
        sessionConnector.setQueueNavigator(
            CurrentItemQueueNavigator(
                sessionConnector,
                sessionConnector.mediaSession
            )
        )
        sessionConnector.setPlayer(AudioManager2.getPlayer())
        this.sessionConnector = sessionConnector
    }

    private inner class CurrentItemQueueNavigator(
        sessionConnector: MediaSessionConnector,
        sessionCompat: MediaSessionCompat
    ) : TimelineQueueNavigator(sessionCompat) {
        override fun getMediaDescription(
            player: Player,
            windowIndex: Int
        ): MediaDescriptionCompat {
            // Every queue window gets the description of the current recording, whatever
            // windowIndex is asked for.
            return description
        }
    }
}
