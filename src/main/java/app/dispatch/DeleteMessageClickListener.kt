package app.dispatch

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import factory.MessageActionFactory

/** The delete confirmation's positive button: deletes the message the visitor picked. */
class DeleteMessageClickListener(
    private val actions: MessageActionFactory,
    private val fragment: ChatFragment,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog closes before any deletion starts.
        dialog.dismiss()
        val message = actions.message
        val conversationId = message?.conversationId
        val target = actions.message
        // With a conversation id, failed messages are deleted through deleteMessage with
        // true and others through deleteMessageFromRemote. Without one, a non-null message
        // is deleted by chat id and unique id (the key messages are stored under). A null
        // message changes nothing.
        if (conversationId != null) {
            if (target!!.status == Message.Status.Failure) {
                fragment.chatViewModel.deleteMessage(target.chatId!!, target.uniqueID, true)
            } else {
                fragment.chatViewModel.deleteMessageFromRemote(conversationId, target.uniqueID)
            }
        } else if (target != null) {
            fragment.chatViewModel.deleteMessage(target.chatId!!, target.uniqueID)
        }
    }
}
