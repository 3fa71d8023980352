package com.zoho.livechat.android.ui.adapters

import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemConversationBinding
import com.zoho.livechat.android.models.SalesIQChat

/**
 * Rows of the conversation list: who answers (or the department), the visitor's question or
 * draft, the chat's state, the time of the last message and the unread count. A tap hands the
 * chat to [onChatClicked].
 */
class ConversationAdapter(private val onChatClicked: (SalesIQChat) -> Unit) :
    RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder>() {

    /** The rows; anything that is not a SalesIQChat is skipped when drawn. */
    var items: List<Any?> = emptyList()

    private val chats: List<SalesIQChat> get() = items.filterIsInstance<SalesIQChat>()

    override fun getItemCount(): Int = chats.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder =
        ConversationViewHolder(SiqItemConversationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(chats[position])
    }

    inner class ConversationViewHolder(binding: SiqItemConversationBinding) : RecyclerView.ViewHolder(binding.root) {
        private val context = binding.root.context
        private val density = context.resources.displayMetrics.density
        val title = TextView(context).apply {
            setTypeface(typeface, Typeface.BOLD)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        val time = TextView(context).apply { textSize = 12f }
        val message = TextView(context).apply {
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }
        val state = TextView(context).apply { textSize = 12f }
        val unread = TextView(context).apply {
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 11f
            gravity = Gravity.CENTER
            background = ContextCompat.getDrawable(context, R.drawable.siq_unread_badge)
            minWidth = (20 * density).toInt()
            val padding = (5 * density).toInt()
            setPadding(padding, 0, padding, 0)
        }
        var chat: SalesIQChat? = null
            private set

        init {
            val root = binding.root
            val padding = (16 * density).toInt()
            root.setPadding(padding, padding / 2 + padding / 4, padding, padding / 2 + padding / 4)
            val top = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            top.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            top.addView(time)
            val bottom = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
            bottom.addView(message, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            bottom.addView(unread, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (20 * density).toInt()))
            root.addView(top)
            root.addView(bottom)
            root.addView(state)
            root.setOnClickListener { chat?.let(onChatClicked) }
        }

        fun bind(chat: SalesIQChat) {
            this.chat = chat
            title.text = chat.attenderName?.takeIf { it.isNotBlank() }
                ?: chat.departmentName?.takeIf { it.isNotBlank() }
                ?: context.getString(R.string.siq_conversation_title)
            val draft = chat.draft?.takeIf { it.isNotBlank() }
            message.text = if (draft != null) context.getString(R.string.siq_conversation_draft, draft) else chat.question.orEmpty()
            val lastTime = maxOf(chat.lastmsgtime, chat.time)
            time.text = if (lastTime > 0) DateUtils.getRelativeTimeSpanString(lastTime, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS) else ""
            time.visibility = if (lastTime > 0) View.VISIBLE else View.GONE
            val stateText = when (chat.status) {
                SalesIQChat.STATUS_WAITING, SalesIQChat.STATUS_IN_QUEUE -> context.getString(R.string.siq_conversation_waiting)
                SalesIQChat.STATUS_MISSED -> context.getString(R.string.siq_conversation_missed)
                SalesIQChat.STATUS_CLOSED -> context.getString(R.string.siq_conversation_ended)
                else -> null
            }
            state.text = stateText
            state.visibility = if (stateText != null) View.VISIBLE else View.GONE
            unread.text = if (chat.unreadCount > 99) "99+" else chat.unreadCount.toString()
            unread.visibility = if (chat.unreadCount > 0) View.VISIBLE else View.GONE
        }
    }
}
