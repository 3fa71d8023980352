package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.EditText
import app.chat.dispatch.PasswordInputClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputPasswordBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's password input widget; [PasswordInputClickListener] sends it, shown masked. */
class MessagesWidgetInputPasswordViewHolder(
    @JvmField val binding: SiqItemMsgWidgetInputPasswordBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesWidgetInputViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText,
    binding.siqMsgText, binding.siqWidgetInput, binding.siqWidgetError, binding.siqWidgetSubmit,
    R.string.siq_error_password
) {
    @JvmField
    val passwordInput: EditText = binding.siqWidgetInput

    override fun submitListener(message: Message): View.OnClickListener = PasswordInputClickListener(this)
}
