package com.zoho.livechat.android.ui.adapters.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener

/**
 * A bot question answered by typing (name, email, url, password, phone): the question, the
 * input with the card's placeholder, an error line, and submit. The typed text is kept in
 * [widgetInput]; the submit listener of each kind checks it and sends it through
 * [messageListener].
 */
abstract class MessagesWidgetInputViewHolder(
    itemView: View,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?,
    senderView: TextView,
    timeView: TextView,
    private val questionView: TextView,
    @JvmField val inputView: EditText,
    @JvmField val errorText: TextView,
    @JvmField val submitView: TextView,
    private val defaultErrorRes: Int
) : MessagesBaseViewHolder(itemView, itemActionListener, messageListener, senderView, timeView) {

    @JvmField
    val widgetInput = WidgetInput()

    init {
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                widgetInput.put("value", s?.toString().orEmpty())
                errorText.visibility = View.GONE
            }
        })
    }

    override fun bindContent(message: Message) {
        questionView.text = message.content.orEmpty()
        val card = message.meta?.inputCard
        inputView.hint = card?.placeholder
        errorText.visibility = View.GONE
        val answerable = isAnswerable(message)
        inputView.visibility = if (answerable) View.VISIBLE else View.GONE
        submitView.visibility = if (answerable) View.VISIBLE else View.GONE
        if (answerable) {
            widgetInput.inputData = null
            inputView.setText(card?.defaultValue.orEmpty())
            submitView.setOnClickListener(submitListener(message))
        }
    }

    /** The click listener that checks and sends the typed answer of [message]. */
    protected abstract fun submitListener(message: Message): View.OnClickListener

    /** Shows (or hides) the card's first error text, or this kind's own when the card has none. */
    fun showError(show: Boolean, meta: Message.Meta?) {
        errorText.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        val error = meta?.inputCard?.error?.firstOrNull()
        if (error.isNullOrEmpty()) errorText.setText(defaultErrorRes) else errorText.text = error
    }
}
