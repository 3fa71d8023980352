package com.zoho.livechat.android.ui.adapters.viewholder

import android.app.DatePickerDialog
import android.view.View
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetCalendarBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The bot's calendar: a button that opens a date picker; the chosen date is the answer, shown as
 * the locale's date and sent as yyyy-MM-dd. A range calendar asks for the start, then the end,
 * and answers with both ("start - end").
 */
class MessagesWidgetCalendarViewHolder(
    @JvmField val binding: SiqItemMsgWidgetCalendarBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    @JvmField
    val calendarView: View = binding.siqWidgetCalendarButton

    /** The date picker while it is open. */
    @JvmField
    var dialog: DatePickerDialog? = null

    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val answerable = isAnswerable(message)
        calendarView.visibility = if (answerable) View.VISIBLE else View.GONE
        calendarView.setOnClickListener(if (answerable) View.OnClickListener { pickDate(message, null) } else null)
    }

    /** Opens the date picker; [start] is the range's start when the end is asked for. */
    private fun pickDate(message: Message, start: Calendar?) {
        val initial = (start?.clone() as Calendar?) ?: Calendar.getInstance()
        val picker = DatePickerDialog(itemView.context, { _, year, month, day ->
            val chosen = Calendar.getInstance().apply { clear(); set(year, month, day) }
            when {
                message.messageType == Message.Type.WidgetRangeCalendar && start == null -> pickDate(message, chosen)
                start != null -> answer(message, if (chosen.before(start)) listOf(chosen, start) else listOf(start, chosen))
                else -> answer(message, listOf(chosen))
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        start?.let { picker.datePicker.minDate = it.timeInMillis }
        dialog = picker
        picker.show()
    }

    private fun answer(message: Message, dates: List<Calendar>) {
        val shown = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM)
        val sent = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val label = dates.joinToString(" - ") { shown.format(it.time) }
        val value = dates.joinToString(" - ") { sent.format(it.time) }
        messageListener?.sendWidgetResponse(label, message.messageType, value, null)
    }
}
