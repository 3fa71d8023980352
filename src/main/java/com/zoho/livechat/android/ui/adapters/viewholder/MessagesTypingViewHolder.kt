package com.zoho.livechat.android.ui.adapters.viewholder

import com.zoho.livechat.android.databinding.SiqItemTypingStyle0Binding
import com.zoho.livechat.android.modules.messages.domain.entities.Message

/** The row shown while an operator or the bot is typing the next message. */
class MessagesTypingViewHolder(
    @JvmField val binding: SiqItemTypingStyle0Binding
) : MessagesBaseViewHolder(binding.root, null, null, binding.siqMsgSenderName) {
    override fun bindContent(message: Message) {
        itemView.setOnLongClickListener(null)
        binding.siqTypingText.contentDescription = itemView.context.getString(com.zoho.livechat.android.R.string.siq_typing)
    }
}
