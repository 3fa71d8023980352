package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import com.zoho.livechat.android.databinding.SiqItemMessageBotFileUploadBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * The bot's file upload card: a button that asks the chat screen to pick the file to send
 * ([CredentialAuthCallback.openFileInput]); the card's allowed extensions go with the message.
 */
class MessageWidgetBotFileUploadViewHolder(
    @JvmField val binding: SiqItemMessageBotFileUploadBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val answerable = isAnswerable(message)
        binding.siqWidgetUploadButton.visibility = if (answerable) View.VISIBLE else View.GONE
        binding.siqWidgetUploadButton.setOnClickListener(
            if (answerable) View.OnClickListener { itemActionListener?.openFileInput(message) } else null
        )
    }
}
