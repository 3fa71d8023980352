/*
 * Reacts to the user dragging an audio message's seek bar. It records the new position under the
 * audio key and refreshes the time text, then starts an AudioSeekTask on the message's local file
 * when that key's audio is cached. Key, message and file are final per listener, so a rebound row
 * needs a new listener.
 */
package app.chat.dispatch;

import android.net.Uri;
import android.widget.SeekBar;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder;

import java.io.File;

import app.chat.common.AudioFileCache;
import app.chat.common.AudioProgressStore;
import app.chat.common.AudioSeekTask;

public final class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MessagesAudioViewHolder holder;
    public final String key;
    public final com.zoho.livechat.android.modules.messages.domain.entities.Message message;
    public final File file;

    public AudioSeekBarListener(MessagesAudioViewHolder holder,
                                String key,
                                com.zoho.livechat.android.modules.messages.domain.entities.Message message,
                                File file) {
        this.holder = holder;
        this.key = key;
        this.message = message;
        this.file = file;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes return here, so only user drags save a position or seek.
        if (!fromUser) {
            return;
        }

        // Store the new progress for this audio key.
        AudioProgressStore.saveProgress(progress, key);

        // Any non-negative progress is shown as formatted time text, and a negative one falls back
        // to the media duration text.
        if (progress > -1) {
            holder.x0.setText(MessagesAudioViewHolder.o0(progress + ""));
        } else {
            holder.x0.setText(message.getExtras().getMediaDurationText());
        }

        // Only seek when the audio for this key is cached.
        if (!AudioFileCache.isCached(key)) {
            return;
        }
        // When the audio is not cached, the drag has still saved the position above but starts no
        // task.
        new AudioSeekTask(
                key,
                progress,
                Uri.fromFile(file),
                message.getId()
        ).start();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }
}
