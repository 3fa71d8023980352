package com.zoho.livechat.android.ui.adapters.viewholder

import android.content.Context
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import java.util.Date

/**
 * Common part of every message row: the sender's name over operator and bot messages, the time,
 * the delivery status of the visitor's own messages, the side of the screen the row sits on, and
 * the long press (message actions) and retry of a failed message through [itemActionListener].
 */
abstract class MessagesBaseViewHolder(
    itemView: View,
    @JvmField val itemActionListener: CredentialAuthCallback?,
    @JvmField val messageListener: WidgetResponseListener?,
    private val senderView: TextView? = null,
    private val timeView: TextView? = null,
    private val statusView: ImageView? = null
) : RecyclerView.ViewHolder(itemView) {

    @JvmField
    var message: Message? = null

    @JvmField
    var chat: SalesIQChat? = null

    /** True when this row holds the newest message: only its widget takes an answer. */
    @JvmField
    var isLatest: Boolean = false

    /** The context the row's views live in. */
    fun viewContext(): Context = itemView.context

    /** Binds the parts every row shares, then the row's own content through [bindContent]. */
    fun bind(chat: SalesIQChat?, message: Message, isLatest: Boolean, showSender: Boolean) {
        this.chat = chat
        this.message = message
        this.isLatest = isLatest
        val fromVisitor = message.isSentByVisitor
        (itemView as? LinearLayout)?.gravity = if (fromVisitor) Gravity.END else Gravity.START
        senderView?.let {
            val name = message.displayName
            if (!fromVisitor && showSender && !name.isNullOrEmpty()) {
                it.visibility = View.VISIBLE
                it.text = name
            } else {
                it.visibility = View.GONE
            }
        }
        timeView?.let {
            val time = if (message.serverTime > 0) message.serverTime else message.clientTime
            it.text = if (fromVisitor && message.status == Message.Status.Failure) {
                it.context.getString(R.string.siq_message_failed)
            } else {
                DateFormat.getTimeFormat(it.context).format(Date(time))
            }
        }
        statusView?.let {
            if (fromVisitor && message.status == Message.Status.Failure) {
                it.visibility = View.VISIBLE
                it.setImageResource(android.R.drawable.stat_notify_error)
            } else if (fromVisitor && (message.status == Message.Status.Sending || message.status == Message.Status.Uploading)) {
                it.visibility = View.VISIBLE
                it.setImageResource(android.R.drawable.ic_menu_recent_history)
            } else {
                it.visibility = View.GONE
            }
        }
        itemView.setOnLongClickListener {
            itemActionListener?.showMessageActions(this.message)
            itemActionListener != null
        }
        if (fromVisitor && message.status == Message.Status.Failure) {
            itemView.setOnClickListener { this.message?.let { m -> itemActionListener?.resendMessage(m) } }
        } else {
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
        bindContent(message)
    }

    /** Shows the row's own content of [message]. */
    protected abstract fun bindContent(message: Message)

    /** Whether the widget of this row still takes an answer: newest message, not answered yet. */
    protected fun isAnswerable(message: Message): Boolean = isLatest && message.respondedMessage == null
}
