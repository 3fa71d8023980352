package com.zoho.livechat.android.ui.adapters.viewholder

import android.view.View
import android.widget.TextView
import app.chat.dispatch.RangeSliderChangeListener
import app.chat.dispatch.SliderValueListener
import com.google.gson.Gson
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetSliderBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import java.text.NumberFormat
import java.util.Locale

/**
 * The bot's slider or range slider. The slider steps through [labels] (the card's options, or
 * the whole numbers from its minimum to its maximum); the chosen label, or "from - to" for a
 * range, shows above it ([SliderValueListener], [RangeSliderChangeListener]) and goes to the
 * screen on submit.
 */
class MessagesWidgetSliderViewHolder(
    @JvmField val binding: SiqItemMsgWidgetSliderBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    @JvmField
    var labels: List<String> = emptyList()

    @JvmField
    val valueText: TextView = binding.siqWidgetValue

    init {
        binding.siqWidgetSlider.addOnChangeListener(SliderValueListener(this))
        binding.siqWidgetRangeSlider.addOnChangeListener(RangeSliderChangeListener(this))
    }

    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        labels = labelsOf(message)
        val range = message.messageType == Message.Type.WidgetRangeSlider
        val answerable = isAnswerable(message) && labels.size > 1
        binding.siqWidgetSlider.visibility = if (answerable && !range) View.VISIBLE else View.GONE
        binding.siqWidgetRangeSlider.visibility = if (answerable && range) View.VISIBLE else View.GONE
        binding.siqWidgetSubmit.visibility = if (answerable) View.VISIBLE else View.GONE
        valueText.visibility = if (answerable) View.VISIBLE else View.GONE
        if (!answerable) return
        val last = (labels.size - 1).toFloat()
        if (range) {
            binding.siqWidgetRangeSlider.valueFrom = 0f
            binding.siqWidgetRangeSlider.valueTo = last
            binding.siqWidgetRangeSlider.values = listOf(0f, last)
        } else {
            binding.siqWidgetSlider.valueFrom = 0f
            binding.siqWidgetSlider.valueTo = last
            binding.siqWidgetSlider.value = 0f
            showValue(0)
        }
        binding.siqWidgetSubmit.setOnClickListener { submit(range) }
    }

    /** Shows the label at [index] of the slider. */
    fun showValue(index: Int) {
        valueText.text = labels.getOrNull(index).orEmpty()
    }

    private fun submit(range: Boolean) {
        if (!range) {
            val label = labels.getOrNull(binding.siqWidgetSlider.value.toInt()) ?: return
            messageListener?.sendWidgetResponse(label, Message.Type.WidgetSlider, label, null)
            return
        }
        val chosen = indices(binding.siqWidgetRangeSlider.values)
        if (chosen.size < 2) return
        val format = NumberFormat.getInstance(Locale.getDefault())
        val from = labels[chosen[0]]
        val to = labels[chosen[1]]
        val text = "${from.toIntOrNull()?.let(format::format) ?: from} - ${to.toIntOrNull()?.let(format::format) ?: to}"
        messageListener?.sendWidgetResponse(text, Message.Type.WidgetRangeSlider, Gson().toJson(chosen.map { it.toString() }), null)
    }

    companion object {
        /** The slider's stops of [message]: its card's option labels, else its minimum to maximum. */
        @JvmStatic
        fun labelsOf(message: Message?): List<String> {
            val card = message?.meta?.inputCard ?: return emptyList()
            val options = card.options.orEmpty().mapNotNull { it.label ?: it.value }
            if (options.isNotEmpty()) return options
            val min = card.minimumLimit ?: return emptyList()
            val max = card.maximumLimit ?: return emptyList()
            return (min..max).map { it.toString() }
        }

        /** Slider positions as label indices (3.9 gives 3). */
        @JvmStatic
        fun indices(values: List<Float>): List<Int> = values.map { it.toInt() }
    }
}
