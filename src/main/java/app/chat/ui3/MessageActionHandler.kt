/*
 * Acts on a message action picked in the chat screen and is invoked as a plain function with the
 * action and its message. Copy passes the message text to LiveChatUtil.copyText. Reply and Edit
 * hand the whole action data to the fragment's action-state display. Delete asks for confirmation
 * in a dialog whose confirm button runs DeleteMessageClickListener. Retry resends the message, and
 * every other action is only logged. All work runs inside fragment.run, so bare names such as
 * activity, getString and resendMessage are the fragment's members.
 */
package app.chat.ui3

import app.dispatch.DeleteMessageClickListener
import factory.MessageActionFactory
import messageactions.MessageAction
import app.person.actions.DismissListener
import helpers.ContextColors
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import popup.PopupDialogs

class MessageActionHandler(private val fragment: ChatFragment) : Function1<MessageActionFactory, Unit> {
    override fun invoke(messageOperationData: MessageActionFactory) {
        val message = messageOperationData.message
        fragment.run {
            when (messageOperationData.action) {
                MessageAction.Copy -> {
                    (message?.content ?: message?.comment)?.let {
                        LiveChatUtil.copyText(it)
                    }
                }

                MessageAction.Reply, MessageAction.Edit -> {
                    ChatFragment.showMessageActionState(fragment, messageOperationData)
                }

                MessageAction.Delete -> {
                    // The dialog needs an activity, so Delete does nothing while the fragment is
                    // detached; the dialog that is shown is kept in the fragment's alertDialog.
                    if (activity != null) {
                        // The body text depends on uniqueID: a null or empty one selects
                        // delete_message_alert_desc, and any other value selects
                        // delete_message_alert_edit.
                        alertDialog = PopupDialogs.showDialog(
                            requireActivity(),
                            getString(R.string.delete_message),
                            getString(
                                if (message?.uniqueID.isNullOrEmpty()) R.string.delete_message_alert_desc
                                else R.string.delete_message_alert_edit
                            ),
                            getString(R.string.delete),
                            DeleteMessageClickListener(messageOperationData, fragment),
                            ContextColors.resolveColor(activity, R.attr.livechat_status_declined_color),
                            getString(R.string.ls_cancel),
                            DismissListener(6)
                        )
                    }
                }

                MessageAction.Retry -> {
                    // A Retry for a null message is ignored.
                    if (message != null) {
                        resendMessage(message)
                    }
                }

                else -> LiveChatUtil.log("Unhandled message action: ${messageOperationData.action}")
            }
        }
    }
}
