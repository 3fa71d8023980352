package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ResponseDialogClickListener(
    private val fragment: ChatFragment,
    private val respondedMessage: Message.RespondedMessage?,
    private val newMessage: String,
    private val which: Int
) : DialogInterface.OnClickListener {
    /**
     * The button index is ignored. The constructor's which picks the branch, and both branches run
     * N0, then send, then x0.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(fragment) {
            when (this@ResponseDialogClickListener.which) {
                0 -> {
                    N0()
                    // A reply goes to e0 with its responded message; plain text goes to d0 with
                    // null.
                    if (respondedMessage != null) {
                        e0(newMessage, respondedMessage)
                    } else {
                        d0(null, newMessage)
                    }
                    x0()
                }
                else -> {
                    N0()
                    if (respondedMessage != null) {
                        e0(newMessage, respondedMessage)
                    } else {
                        d0(null, newMessage)
                    }
                    x0()
                }
            }
        }
    }
}
