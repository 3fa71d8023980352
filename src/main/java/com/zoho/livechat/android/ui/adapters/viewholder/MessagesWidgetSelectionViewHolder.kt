package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.chat.dispatch.SelectionClickListener
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetSelectionBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.ContextColors
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import java.util.Hashtable

/**
 * The bot's single or multiple selection: one card per option. A single selection answers on
 * the tap; a multiple selection collects the taps ([SelectionClickListener]) within the card's
 * limits and answers on submit.
 */
class MessagesWidgetSelectionViewHolder(
    @JvmField val binding: SiqItemMsgWidgetSelectionBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    @JvmField
    var messageType: Message.Type = Message.Type.WidgetSingleSelection

    /** Chosen options that have ids: each a table of "id" and "text". */
    @JvmField
    val selectedOptions = ArrayList<Any>()

    /** Chosen options without ids, by their text. */
    @JvmField
    val selectedValues = ArrayList<String>()

    @JvmField
    val submitView: TextView = binding.siqWidgetSubmit

    override fun bindContent(message: Message) {
        messageType = message.messageType
        binding.siqMsgText.text = message.content.orEmpty()
        selectedOptions.clear()
        selectedValues.clear()
        val options = binding.siqWidgetOptions
        options.removeAllViews()
        val answerable = isAnswerable(message)
        options.visibility = if (answerable) View.VISIBLE else View.GONE
        val card = message.meta?.inputCard
        val min = card?.minimumLimit ?: 1
        val max = card?.maximumLimit ?: 0
        val multiple = messageType == Message.Type.WidgetMultiSelect
        submitView.visibility = if (answerable && multiple) View.VISIBLE else View.GONE
        if (!answerable) return
        val context = itemView.context
        val density = context.resources.displayMetrics.density
        card?.options.orEmpty().forEach { option ->
            val value = option.label ?: option.value ?: return@forEach
            val cardView = CardView(context).apply {
                radius = 8 * density
                useCompatPadding = true
            }
            val container = LinearLayout(context).apply {
                setBackgroundColor(ContextColors.resolveColor(context, com.zoho.livechat.android.R.attr.siq_chat_selection_backgroundcolor))
                setPadding((12 * density).toInt(), (10 * density).toInt(), (12 * density).toInt(), (10 * density).toInt())
            }
            val label = TextView(context).apply {
                text = value
                setTextColor(ContextColors.resolveColor(context, com.zoho.livechat.android.R.attr.siq_chat_selection_textcolor))
            }
            container.addView(label)
            cardView.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            cardView.setOnClickListener(SelectionClickListener(this, value, option.id, container, label, max, cardView, min))
            options.addView(cardView)
        }
        submitView.alpha = 0.38f
        submitView.setOnClickListener {
            val texts = ArrayList<String>()
            val ids = ArrayList<String>()
            selectedOptions.forEach { entry ->
                val table = entry as Hashtable<*, *>
                texts.add(LiveChatUtil.getString(table["text"]).orEmpty())
                ids.add(LiveChatUtil.getString(table["id"]).orEmpty())
            }
            texts.addAll(selectedValues)
            if (texts.size < min || texts.isEmpty()) return@setOnClickListener
            val shown = texts.joinToString(", ")
            messageListener?.sendWidgetResponse(shown, messageType, texts, ids.takeIf { it.isNotEmpty() }?.joinToString(","))
        }
    }
}
