package com.zoho.livechat.android.ui.adapters.viewholder

import com.zoho.livechat.android.databinding.SiqItemMsgInfoBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback

/** An info line of the conversation (an operator joined, the chat was transferred or ended). */
class MessagesInfoViewHolder(
    @JvmField val binding: SiqItemMsgInfoBinding,
    itemActionListener: CredentialAuthCallback?
) : MessagesBaseViewHolder(binding.root, itemActionListener, null) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
    }
}
