package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import app.chat.dispatch.UrlInputClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputUrlBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's url input widget; [UrlInputClickListener] checks and sends the answer. */
class MessagesWidgetInputUrlViewHolder(
    @JvmField val binding: SiqItemMsgWidgetInputUrlBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesWidgetInputViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText,
    binding.siqMsgText, binding.siqWidgetInput, binding.siqWidgetError, binding.siqWidgetSubmit,
    R.string.siq_widget_error_url
) {
    override fun submitListener(message: Message): View.OnClickListener = UrlInputClickListener(this, message)
}
