package app.chat.ui3

import android.content.DialogInterface
import app.database.ChatMessagesUri
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import sync.ChatSyncManager

/**
 * A cancelled question dialog of the chat screen: the question goes back into the input while
 * nothing is loading; a chat in status 5 or 6 only forgets its question, any other chat is
 * dropped with its stored messages.
 */
class ChatQuestionCancelListener(private val fragment: ChatFragment) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        if (fragment.loadingView == null) {
            fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, fragment.chat?.question)
        }
        if (fragment.chat?.status == 6 || fragment.chat?.status == 5) {
            fragment.chat?.question = ""
        } else {
            fragment.toggleInputMode(false)
            fragment.activity?.contentResolver?.let {
                ChatSyncManager.delete(it, ChatMessagesUri.uri, "CHATID=?", arrayOf(fragment.chat?.chid))
            }
            fragment.chat = null
        }
    }
}
