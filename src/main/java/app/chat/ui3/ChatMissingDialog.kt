/*
 * Looks up the fragment's chat off the main thread and, when neither lookup finds it, shows a
 * one-button dialog saying the chat cannot be opened. The dialog's positive click and its
 * dismissal both go back to the fragment through listeners built with the arguments 5 and 3.
 */
package app.chat.ui3

import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import popup.PopupDialogs

class ChatMissingDialog(private val fragment: ChatFragment) {
    suspend fun load() {
        val chat: SalesIQChat? = withContext(Dispatchers.IO) {
            // The conversation id is tried first, and the chat id is used only when that lookup
            // returns null.
            LiveChatUtil.getChatFromConvID(fragment.conversationId) ?: LiveChatUtil.getChat(fragment.chatId)
        }
        if (chat == null) {
            val message = fragment.getString(R.string.unable_to_open_chat_msg)
            val positiveButtonText = fragment.getString(R.string.ok)
            // hideKeyboard gets the view only while the fragment has one.
            if (fragment.view != null) {
                LiveChatUtil.hideKeyboard(fragment.view)
            }
            // The dismiss listener is attached only when showDialog returns a dialog; on a null
            // return the ?. skips it.
            PopupDialogs.showDialog(
                fragment.context,
                content = message,
                positiveText = positiveButtonText,
                onPositiveClick = ChatDialogClickListener(5, fragment)
            )?.setOnDismissListener(ChatDismissListener(3, fragment))
        }
    }
}
