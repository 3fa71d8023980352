/*
 * Sends a fixed star rating when run, using the rating's decimal string as both the response text
 * and the value.
 */
package app.chat.dispatch;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetStarRatingViewHolder;

/**
 * Runnable that passes the chosen star rating to the holder's chat fragment.
 */
public final class StarRatingRunnable implements Runnable {
    public final MessagesWidgetStarRatingViewHolder holder;
    public final int value;

    public StarRatingRunnable(MessagesWidgetStarRatingViewHolder messagesWidgetStarRatingViewHolder, int ratingValue) {
        this.holder = messagesWidgetStarRatingViewHolder;
        this.value = ratingValue;
    }

    @Override
    public void run() {
        MessagesWidgetStarRatingViewHolder sr = this.holder;
        String strValue = String.valueOf(this.value);
        // There is no null check here, so the holder's messageListener must be set before this
        // runs; a rating of 4 is sent as "4".
        sr.messageListener.sendWidgetResponse(strValue, Message.Type.WidgetStarRating, strValue, null);
    }
}
