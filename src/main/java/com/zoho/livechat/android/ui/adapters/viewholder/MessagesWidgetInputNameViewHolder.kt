package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import app.chat.dispatch.NameInputClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputNameBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's name input widget; [NameInputClickListener] checks and sends the answer. */
class MessagesWidgetInputNameViewHolder(
    @JvmField val binding: SiqItemMsgWidgetInputNameBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesWidgetInputViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText,
    binding.siqMsgText, binding.siqWidgetInput, binding.siqWidgetError, binding.siqWidgetSubmit,
    R.string.siq_error_name
) {
    override fun submitListener(message: Message): View.OnClickListener = NameInputClickListener(this, message)
}
