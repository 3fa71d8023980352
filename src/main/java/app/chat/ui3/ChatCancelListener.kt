package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/**
 * Every kind takes the same path: setTextAndMoveCursor runs with the stored message only while loadingView is null, so a
 * cancel never overwrites anything.
 */
class ChatCancelListener(
    val fragment: ChatFragment,
    val message: String,
    val kind: Int
) : DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface) {
        when (kind) {
            0 -> {
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, message)
                }
            }

            1 -> {
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, message)
                }
            }

            else -> {
                if (fragment.loadingView == null) {
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, message)
                }
            }
        }
    }
}
