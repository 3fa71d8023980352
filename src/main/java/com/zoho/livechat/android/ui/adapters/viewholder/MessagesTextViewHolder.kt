package com.zoho.livechat.android.ui.adapters.viewholder

import app.chat.dispatch.FeedbackDialogClickListener
import com.zoho.livechat.android.databinding.SiqItemMessageTextBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** A text message (and a question or bot text without a widget the list shows). */
class MessagesTextViewHolder(
    @JvmField val binding: SiqItemMessageTextBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener,
    binding.siqMsgSenderName, binding.siqMsgTimeText, binding.siqMsgStatusImage
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        if (message.messageType == Message.Type.Feedback) binding.root.setOnClickListener(FeedbackDialogClickListener(this, chat))
    }
}
