/*
 * Pushes audio playback progress into a bound audio message row by setting the progress, the time
 * text and the play-control image on the holder's views. A call that arrives after the activity is
 * gone, or after the row is unbound, changes nothing. A progress of -1 resets the text to the
 * message's media duration.
 */
package app.chat.dispatch;

import android.widget.ImageView;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;

public final class AudioProgressUpdater {
    public final MessagesAudioViewHolder holder;
    public final com.zoho.livechat.android.modules.messages.domain.entities.Message message;

    public AudioProgressUpdater(MessagesAudioViewHolder holder,
                                com.zoho.livechat.android.modules.messages.domain.entities.Message message) {
        this.holder = holder;
        this.message = message;
    }

    public void updateProgress(int progress, boolean isPlaying) {
        int i = MessagesAudioViewHolder.E0;
        MessagesAudioViewHolder holder = this.holder;
        // The row's context must be a ChatActivity, or this cast throws.
        ChatActivity activity = (ChatActivity) holder.itemView.getContext();

        // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder is not
        // bound, so a recycled row is not written to.
        if (activity != null && LiveChatUtil.isActivityLive(activity) && holder.getBindingAdapterPosition() != -1) {
            holder.w0.setProgress(progress);

            if (progress != -1) {
                holder.x0.setText(MessagesAudioViewHolder.o0(progress + ""));
            } else {
                holder.x0.setText(message.getExtras().getMediaDurationText());
            }

            ImageView playControlView = holder.q0;
            if (isPlaying) {
                playControlView.setImageDrawable(holder.q0(holder.a0(), message.getHasComment()));
            } else {
                playControlView.setImageDrawable(holder.p0(holder.a0(), message.getHasComment()));
            }
        }
    }
}
