package com.zoho.livechat.android.ui.adapters.viewholder

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.widget.SeekBar
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgAudioBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import uiutils.AudioPlayer
import java.io.File

/**
 * A voice note: play or pause through the chat's one [AudioPlayer], the bar follows the playback
 * and moves it when dragged, and the length shows beside it.
 */
class MessagesAudioViewHolder(
    @JvmField val binding: SiqItemMsgAudioBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, null,
    binding.siqMsgSenderName, binding.siqMsgTimeText, binding.siqMsgStatusImage
) {
    private val handler = Handler(Looper.getMainLooper())

    private val progressTick = object : Runnable {
        override fun run() {
            val player = AudioPlayer.mediaPlayer ?: return
            if (!isPlayingThis()) return
            runCatching {
                if (player.duration > 0) binding.siqAudioSeekbar.max = player.duration
                binding.siqAudioSeekbar.progress = player.currentPosition
            }
            handler.postDelayed(this, TICK_MS)
        }
    }

    override fun bindContent(message: Message) {
        val durationMs = message.extras?.duration
        binding.siqAudioDuration.text = message.extras?.durationText
            ?: durationMs?.let { DateUtils.formatElapsedTime(it / 1000) }.orEmpty()
        binding.siqAudioSeekbar.progress = 0
        showPlaying(isPlayingThis() && AudioPlayer.mediaPlayer?.isPlaying == true)
        binding.siqAudioPlay.setOnClickListener { toggle(message) }
        binding.siqAudioSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isPlayingThis()) AudioPlayer.mediaPlayer?.seekTo(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    private fun isPlayingThis(): Boolean = AudioPlayer.playingItem?.uniqueID == message?.uniqueID

    private fun toggle(message: Message) {
        val player = AudioPlayer.mediaPlayer
        if (isPlayingThis() && player != null && player.isPlaying) {
            AudioPlayer.pause()
            showPlaying(false)
            return
        }
        val local = message.extras?.localFilePath?.takeIf { File(it).exists() }
        val source = local ?: message.attachment?.url ?: return
        runCatching {
            AudioPlayer.play(message, source) {
                showPlaying(false)
                binding.siqAudioSeekbar.progress = 0
            }
        }.onSuccess {
            showPlaying(true)
            handler.post(progressTick)
        }
    }

    private fun showPlaying(playing: Boolean) {
        binding.siqAudioPlay.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        binding.siqAudioPlay.contentDescription = itemView.context.getString(if (playing) R.string.siq_audio_pause else R.string.siq_audio_play)
    }

    companion object {
        const val TICK_MS = 200L
    }
}
