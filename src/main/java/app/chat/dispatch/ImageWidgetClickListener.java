/*
 * Routes a tap on an image widget either to the image card or to the video's URL, depending on the
 * message.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetImageViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;


/**
 * Handles a tap on an image widget. Nothing happens when no itemActionListener is set.
 */
public final class ImageWidgetClickListener implements View.OnClickListener {
    public final MessagesWidgetImageViewHolder holder;
    public final Message message;

    public ImageWidgetClickListener(MessagesWidgetImageViewHolder holder, Message obj) {
        this.holder = holder;
        this.message = obj;
    }

    @Override
    public final void onClick(View v) {
        MessagesWidgetImageViewHolder holder = this.holder;
        if (holder.itemActionListener != null) {
            // The image card opens for WidgetImage messages and for any message that yields an
            // image URL, so a Video message that has an image URL opens the card rather than the
            // video.
            if (holder.messageType == Message.Type.WidgetImage || MessagesWidgetImageViewHolder.imageUrl(this.message) != null) {
                holder.itemActionListener.openImageCard(this.message);
            } else if (this.holder.messageType == Message.Type.Video) {
                MessagesWidgetImageViewHolder imageHolder = this.holder;
                LiveChatUtil.openUrl(imageHolder.videoUrl);
            }
        }
    }
}
