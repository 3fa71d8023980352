/*
 * Restores UI state when a dialog is cancelled, choosing the behaviour by mode and casting the
 * untyped object to match it. Mode TASK_BUTTON_ENABLE expects a task fragment binding, and every
 * other mode expects a chat fragment.
 */
package app.person.actions

import android.content.DialogInterface
import app.database.ChatMessagesUri
import sync.ChatSyncManager
import com.solredex.pk.databinding.FragmentTaskBinding
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class DialogCancelListener(private val mode: Int, private val object1: Any) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        when (mode) {
            TASK_BUTTON_ENABLE -> {
                val binding = object1 as FragmentTaskBinding
                binding.saveWebsiteButton.isEnabled = true
            }

            else -> {
                // Any mode other than TASK_BUTTON_ENABLE casts to the chat fragment, so passing a
                // binding here throws ClassCastException.
                val fragment = object1 as ChatFragment
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, fragment.chat?.question)
                }
                // For status 5 or 6 only the pending question is cleared and the chat is kept.
                // Otherwise input mode is switched off, the chat's stored messages are deleted by
                // chat id, and the chat reference is dropped.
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
    }

    companion object {
        const val TASK_BUTTON_ENABLE = 0
    }
}
