package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.TextView
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetPhrasesBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import helpers.ContextColors
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's suggested replies: one chip each, wrapped in lines; a tap sends the reply. */
class MessagesWidgetPhrasesViewHolder(
    @JvmField val binding: SiqItemMsgWidgetPhrasesBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val flow = binding.siqWidgetSuggestions
        flow.removeAllViews()
        val answerable = isAnswerable(message)
        flow.visibility = if (answerable) View.VISIBLE else View.GONE
        if (!answerable) return
        val context = itemView.context
        val density = context.resources.displayMetrics.density
        message.meta?.suggestions.orEmpty().forEach { suggestion ->
            val chip = TextView(context).apply {
                text = suggestion
                setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
                setBackgroundColor(ContextColors.resolveColor(context, com.zoho.livechat.android.R.attr.siq_chat_selection_backgroundcolor))
                setTextColor(ContextColors.resolveColor(context))
                setOnClickListener {
                    messageListener?.sendWidgetResponse(suggestion, Message.Type.WidgetSuggestions, suggestion, message.id)
                }
            }
            flow.addView(chip)
        }
    }
}
