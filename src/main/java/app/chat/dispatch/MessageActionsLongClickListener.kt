package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** A long press on a message row opens the chat screen's actions for the row's message. */
class MessageActionsLongClickListener(private val target: Any) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val holder = target as MessagesBaseViewHolder
        holder.itemActionListener?.let { listener ->
            (listener as ChatFragment).showMessageActions(holder.message)
        }
        return true
    }
}
