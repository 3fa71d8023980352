package app.chat.dispatch

import android.view.View
import android.widget.Toast
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import core.AppContext
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil

/** Send-text click listener; also stores whether campaign suggestions are subscribed ([kind] 0). */
class SendTextClickListener(val kind: Int, val holder: MessagesBaseViewHolder, val text: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // This is written on every click, even with no listener. Kind 0 stores true and any other
        // kind stores false.
        PreferenceAccessors.putBoolean(PreferenceKey.IsCampaignSuggestionsSubscribed, kind == 0).apply()
        val listener = holder.itemActionListener
        if (listener != null) { val fragment = listener as ChatFragment
            // With no connection, the text is not sent and a short toast is shown
            // instead.
            if (AppContext.isConnected()) {
                val editText = fragment.chatViewHolder.messageEditText
                // The keyboard is hidden before sendContextMessage sends the text as a Text message.
                if (editText != null) { LiveChatUtil.hideKeyboard(editText) }
                fragment.sendContextMessage(text, Message.Type.Text)
            } else { Toast.makeText(fragment.context, 2131886404, Toast.LENGTH_SHORT).show() } }
    }
}
