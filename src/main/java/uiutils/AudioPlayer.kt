package uiutils

import android.media.MediaPlayer
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * The one voice note the chat plays at a time: its [mediaPlayer] and the message it belongs to
 * ([playingItem]). The chat screen pauses it when it goes to the background and releases it when
 * it closes.
 */
object AudioPlayer {
    @JvmField
    var mediaPlayer: MediaPlayer? = null

    @JvmField
    var playingItem: Message? = null

    /** Where the paused note stood, in ms, so that playing it again resumes there. */
    @JvmField
    var position: Int = 0

    /** Shows the loaded note as stopped: its row's own end-of-note callback. */
    private var onStopped: (() -> Unit)? = null

    /** Whether the loaded note's player has finished preparing. */
    private var prepared = false

    /** Forgets where playback stood: the next play starts from the beginning. */
    @JvmStatic
    fun resetState() {
        position = 0
    }

    /**
     * Plays [message]'s note from [source] (a local path or a url), resuming where it was paused
     * when it is the note already loaded; another note playing is released first. [onDone] runs
     * when the note ends or is released.
     */
    @JvmStatic
    fun play(message: Message, source: String, onDone: () -> Unit) {
        val current = mediaPlayer
        if (current != null && prepared && playingItem?.uniqueID == message.uniqueID) {
            current.seekTo(position)
            current.start()
            return
        }
        release()
        val player = MediaPlayer()
        mediaPlayer = player
        playingItem = message
        onStopped = onDone
        player.setDataSource(source)
        player.setOnCompletionListener {
            resetState()
            onDone()
        }
        player.setOnPreparedListener {
            prepared = true
            it.start()
        }
        player.prepareAsync()
    }

    /** Pauses the note, keeping its position. */
    @JvmStatic
    fun pause() {
        mediaPlayer?.let {
            if (it.isPlaying) it.pause()
            position = it.currentPosition
        }
    }

    /** Stops and frees the player and forgets the note, whose row then shows it stopped. */
    @JvmStatic
    fun release() {
        mediaPlayer?.let {
            runCatching { if (it.isPlaying) it.stop() }
            it.release()
        }
        mediaPlayer = null
        prepared = false
        playingItem = null
        resetState()
        val stopped = onStopped
        onStopped = null
        stopped?.invoke()
    }
}
