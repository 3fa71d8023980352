package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.TextView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetTimeslotBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import helpers.ContextColors
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/** The bot's time slots: one chip per free slot of the card; a tap books it (answers with it). */
class MessagesWidgetTimeslotViewHolder(
    @JvmField val binding: SiqItemMsgWidgetTimeslotBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val flow = binding.siqWidgetTimeslots
        flow.removeAllViews()
        val answerable = isAnswerable(message)
        flow.visibility = if (answerable) View.VISIBLE else View.GONE
        if (!answerable) return
        val context = itemView.context
        val density = context.resources.displayMetrics.density
        val slots = message.meta?.inputCard?.options.orEmpty().filter { !(it.label ?: it.value).isNullOrEmpty() }
        if (slots.isEmpty()) {
            flow.addView(TextView(context).apply { setText(R.string.siq_widget_no_slots) })
            return
        }
        slots.forEach { slot ->
            val label = slot.label ?: slot.value.orEmpty()
            val chip = TextView(context).apply {
                text = label
                setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
                setBackgroundColor(ContextColors.resolveColor(context, R.attr.siq_chat_selection_backgroundcolor))
                setTextColor(ContextColors.resolveColor(context))
                setOnClickListener {
                    messageListener?.sendWidgetResponse(label, message.messageType, slot.value ?: label, slot.id)
                }
            }
            flow.addView(chip)
        }
    }
}
