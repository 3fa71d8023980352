package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import app.startup2.ChatRepository
import actions.ChatActionType
import app.util.hide

internal class ChatDialogClickListener3(
    private val fragment: ChatFragment,
    private val enteredText: String,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        // Actions 0 and 2 send the masked text, 1 and 3 send it as entered; all four clear the
        // input before addTextMessage.
        when (action) {
            0 -> {
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.addTextMessage(LiveChatUtil.getMaskedMessage(enteredText), null)
            }
            1 -> {
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.addTextMessage(enteredText, null)
            }
            2 -> {
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.addTextMessage(LiveChatUtil.getMaskedMessage(enteredText), null)
            }
            3 -> {
                fragment.chatViewHolder.messageEditText.setText("")
                fragment.addTextMessage(enteredText, null)
            }
            4 -> {
                // Actions 4 and 5 differ only in whether the dialog is dismissed after or before
                // the setTextAndMoveCursor or toggleInputMode call.
                fragment.arguments?.remove("is_from_start_chat")
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, enteredText)
                } else {
                    fragment.toggleInputMode(false)
                }
                di.dismiss()
            }
            5 -> {
                fragment.arguments?.remove("is_from_start_chat")
                di.dismiss()
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, enteredText)
                } else {
                    fragment.toggleInputMode(false)
                }
            }
            6 -> {
                fragment.loadingView.hide()
                fragment.syncGdprConsent()
                // sendMessage runs only when chat is allowed and not all form messages for the department
                // have arrived; otherwise sendQuestion gets the text.
                if (ChatRepository.isActionAllowed(ChatActionType.Chat) && !fragment.chatViewModel.isAllFormMessagesReceived(
                        fragment.chat?.deptid)
                ) {
                    fragment.sendMessage(enteredText)
                } else {
                    fragment.sendQuestion(enteredText)
                }
            }
            else -> {
                // Any other action repeats action 6's first two steps but always calls sendMessage.
                fragment.loadingView.hide()
                fragment.syncGdprConsent()
                fragment.sendMessage(enteredText)
            }
        }
    }
}
