/*
 * Forwards the press state of an audio row to the holder's b_2 callback: false when a touch
 * starts, and true when it ends or is cancelled.
 */
package app.chat.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAudioViewHolder;

public final class AudioTouchListener implements View.OnTouchListener {
    public final MessagesAudioViewHolder holder;

    public AudioTouchListener(MessagesAudioViewHolder messagesAudioViewHolder) {
        this.holder = messagesAudioViewHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int i = MessagesAudioViewHolder.E0;
        MessagesAudioViewHolder messagesAudioViewHolder = this.holder;

        // A null event is skipped, and moves leave the callback untouched.
        if (motionEvent != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                messagesAudioViewHolder.b_2.invoke(Boolean.FALSE);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                    || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                messagesAudioViewHolder.b_2.invoke(Boolean.TRUE);
            }
        }
        // Returning false never consumes the touch, so the view still gets its own handling.
        return false;
    }
}
