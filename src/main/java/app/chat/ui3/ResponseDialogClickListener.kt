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
     * syncGdprConsent, then send, then updateQueueLayout.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(fragment) {
            when (this@ResponseDialogClickListener.which) {
                0 -> {
                    syncGdprConsent()
                    // A reply goes to sendRespondedMessage with its responded message; plain text goes to
                    // sendMessage with a null id.
                    if (respondedMessage != null) {
                        sendRespondedMessage(newMessage, respondedMessage)
                    } else {
                        sendMessage(null, newMessage)
                    }
                    updateQueueLayout()
                }
                else -> {
                    syncGdprConsent()
                    if (respondedMessage != null) {
                        sendRespondedMessage(newMessage, respondedMessage)
                    } else {
                        sendMessage(null, newMessage)
                    }
                    updateQueueLayout()
                }
            }
        }
    }
}
