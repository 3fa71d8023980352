package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import app.chat.dispatch.PhoneInputClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetInputPhoneBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's phone input widget; [PhoneInputClickListener] checks and sends the answer. */
class MessagesWidgetInputPhoneViewHolder(
    @JvmField val binding: SiqItemMsgWidgetInputPhoneBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesWidgetInputViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText,
    binding.siqMsgText, binding.siqWidgetInput, binding.siqWidgetError, binding.siqWidgetSubmit,
    R.string.siq_widget_error_phone
) {
    init {
        binding.siqWidgetCountryCode.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                widgetInput.put("ccode", s?.toString().orEmpty())
            }
        })
    }

    override fun bindContent(message: Message) {
        super.bindContent(message)
        binding.siqWidgetCountryCode.visibility = binding.siqWidgetInput.visibility
        if (isAnswerable(message)) binding.siqWidgetCountryCode.setText("")
    }

    override fun submitListener(message: Message): View.OnClickListener = PhoneInputClickListener(this, message)
}
