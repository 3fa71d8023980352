package app.chat.dispatch

import android.view.View
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetPhrasesViewHolder

/** Suggestion click listener. */
class SuggestionClickListener(val holder: MessagesWidgetPhrasesViewHolder, val suggestion: String, val messageId: String, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
      when (kind) {
        // Only kind 0 checks handleSuggestionClick's result, and the suggestions are hidden only when
        // it is true. A null listener skips both.
        0 -> if ((holder.itemActionListener as ChatFragment?)?.handleSuggestionClick(holder.binding.siqWidgetSuggestions, suggestion, Message.Type.WidgetSuggestions, suggestion, messageId) == true) { holder.binding.siqWidgetSuggestions.visibility = View.GONE }
        else -> (holder.itemActionListener as ChatFragment?)?.handleSuggestionClick(holder.binding.siqWidgetSuggestions, suggestion, Message.Type.WidgetSuggestions, suggestion, messageId)
    } }
}
