package com.zoho.livechat.android.ui.adapters.viewholder

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.chat.dispatch.DropDownSubmitClickListener
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetDropdownBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * The bot's dropdown ("select"): a field that opens the options in a dialog. One option is
 * chosen, or several when the card allows more than one (a maximum of 0: no upper limit); submit
 * ([DropDownSubmitClickListener]) checks the minimum and answers with the chosen labels.
 */
class MessagesWidgetDropDownViewHolder(
    @JvmField val binding: SiqItemMsgWidgetDropdownBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    @JvmField
    var isMultiSelect: Boolean = false

    /** Most options that may be chosen; 0 for no limit. */
    @JvmField
    var maxSelectionCount: Int = 0

    @JvmField
    var minSelectionCount: Int = 1

    /** The chosen options, in the order they were chosen. */
    @JvmField
    val selectedValues = ArrayList<Message.RespondedMessage.Value>()

    /** The option the card offers as chosen already (its default), until the visitor changes it. */
    @JvmField
    var selectedValue: Message.RespondedMessage.Value? = null

    /** The options dialog while it is open. */
    @JvmField
    var dialog: AlertDialog? = null

    private var options: List<Message.RespondedMessage.Value> = emptyList()

    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        val card = message.meta?.inputCard
        options = card?.options.orEmpty()
        maxSelectionCount = card?.maximumLimit ?: 1
        isMultiSelect = maxSelectionCount != 1
        // One option is the whole answer of a single choice.
        minSelectionCount = if (isMultiSelect) (card?.minimumLimit ?: 1).coerceAtLeast(1) else 1
        selectedValues.clear()
        selectedValue = options.firstOrNull { it.value != null && it.value == card?.defaultValue }
        selectedValue?.let(selectedValues::add)
        binding.siqDropdownError.visibility = View.GONE
        showSelection()
        val answerable = isAnswerable(message)
        binding.siqDropdownField.visibility = if (answerable) View.VISIBLE else View.GONE
        binding.siqDropdownField.setOnClickListener(if (answerable) View.OnClickListener { openOptions(message) } else null)
    }

    /** Opens the options, with the chosen ones ticked. */
    fun openOptions(message: Message) {
        val labels = options.map { it.label ?: it.value.orEmpty() }.toTypedArray()
        val builder = AlertDialog.Builder(itemView.context)
            .setTitle(message.content)
            .setPositiveButton(R.string.siq_widget_submit, null)
            .setNegativeButton(R.string.siq_cancel, null)
        if (isMultiSelect) {
            val checked = BooleanArray(options.size) { options[it] in selectedValues }
            builder.setMultiChoiceItems(labels, checked) { dialog, which, isChecked -> toggle(dialog, which, isChecked) }
        } else {
            builder.setSingleChoiceItems(labels, options.indexOfFirst { it in selectedValues }) { _, which ->
                selectedValues.clear()
                selectedValues.add(options[which])
                showSelection()
            }
        }
        val shown = builder.create()
        dialog = shown
        shown.setOnDismissListener { if (dialog === shown) dialog = null }
        shown.show()
        shown.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(DropDownSubmitClickListener(this, shown))
    }

    private fun toggle(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        val value = options[which]
        if (!isChecked) {
            selectedValues.remove(value)
            if (selectedValue == value) selectedValue = null
        } else if (maxSelectionCount != 0 && selectedValues.size >= maxSelectionCount) {
            // At the limit the tick is taken back.
            Toast.makeText(itemView.context, R.string.siq_selection_limit, Toast.LENGTH_SHORT).show()
            (dialog as AlertDialog).listView.setItemChecked(which, false)
        } else {
            selectedValues.add(value)
        }
        showSelection()
    }

    /** Shows that no option is chosen: at least [minimum] must be. */
    fun showSelectionError(minimum: Int) {
        binding.siqDropdownError.visibility = View.VISIBLE
        binding.siqDropdownError.text = itemView.context.getString(R.string.siq_selection_minimum, minimum.coerceAtLeast(1))
    }

    private fun showSelection() {
        binding.siqDropdownSelection.text = selectedValues.joinToString(", ") { it.label ?: it.value.orEmpty() }
        if (selectedValues.isNotEmpty()) binding.siqDropdownError.visibility = View.GONE
    }

    companion object {
        /** The list's row type of this widget. */
        const val ITEM_TYPE = com.zoho.livechat.android.modules.messages.ui.MessagesAdapter.ROW_DROPDOWN
    }
}
