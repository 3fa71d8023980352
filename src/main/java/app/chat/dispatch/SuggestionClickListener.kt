package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Suggestion click listener. */
class SuggestionClickListener(val holder: MessagesBaseViewHolder, val suggestion: String, val messageId: String, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
      when (kind) {
        // Only kind 0 checks v0's result, and e0 runs only when it is true. A null listener skips
        // both calls.
        0 -> if ((holder.u as ChatFragment?)?.handleSuggestionClick(holder.t, suggestion, Message.e.WidgetSuggestions, suggestion, messageId) == true) { MessagesBaseViewHolder.e0(holder.r(), holder.t) }
        else -> (holder.u as ChatFragment?)?.handleSuggestionClick(holder.q, suggestion, Message.e.WidgetSuggestions, suggestion, messageId)
    } }
}
