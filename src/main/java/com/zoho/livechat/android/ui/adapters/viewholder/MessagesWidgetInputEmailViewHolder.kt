package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import app.chat.dispatch.EmailInputClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputEmailBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's email input widget; [EmailInputClickListener] checks and sends the answer. */
class MessagesWidgetInputEmailViewHolder(
    @JvmField val binding: SiqItemMsgWidgetInputEmailBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesWidgetInputViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText,
    binding.siqMsgText, binding.siqWidgetInput, binding.siqWidgetError, binding.siqWidgetSubmit,
    R.string.siq_widget_error_email
) {
    override fun submitListener(message: Message): View.OnClickListener = EmailInputClickListener(this, message)
}
