/*
 * Handles a tap on a message attachment's download control. It passes the chat id, message id, URL
 * builder, a derived file name and the attachment size to the download registry, then updates the
 * row's download icon and state. Every input is captured at construction and read on each click,
 * so one listener belongs to one bound message.
 */
package app.chat.dispatch;

import android.view.View;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;

import helpers.DownloadRegistry;
import helpers.FileNameHelper;
import okhttp3.HttpUrl;

public final class AttachmentClickListener implements View.OnClickListener {
    public final MessagesAttachmentViewHolder holder;
    public final com.zoho.livechat.android.modules.messages.domain.entities.Message message;
    public final HttpUrl.Builder urlBuilder;
    public final Message.Attachment attachment;
    public final com.zoho.livechat.android.models.SalesIQChat chat;

    public AttachmentClickListener(MessagesAttachmentViewHolder messagesAttachmentViewHolder, com.zoho.livechat.android.modules.messages.domain.entities.Message message, HttpUrl.Builder builder, Message.Attachment attachment, SalesIQChat salesIQChat) {
        this.holder = messagesAttachmentViewHolder;
        this.message = message;
        this.urlBuilder = builder;
        this.attachment = attachment;
        this.chat = salesIQChat;
    }

    @Override
    public void onClick(View view) {
        MessagesAttachmentViewHolder messagesAttachmentViewHolder = this.holder;
        // The saved file name is built by FileNameHelper from the attachment's own name plus the
        // message id converted with LiveChatUtil.getLong, and the chat and message ids are passed
        // along with it.
        DownloadRegistry.getInstance().enqueue(this.message.getChatId(), this.message.getId(), this.urlBuilder, FileNameHelper.INSTANCE.getFileName(this.attachment.getFileName(), LiveChatUtil.getLong(this.message.getId())), this.attachment.getSize());
        // The icon changes only after the download is queued, then the row shows the download's
        // state.
        messagesAttachmentViewHolder.downloadView.setImageResource(2131231511);
        messagesAttachmentViewHolder.showDownloadState(this.chat, this.message);
    }
}
