package app.chat.ui3

import app.dispatch.DispatchClickListener
import app.messages.actions.MessageActionKind
import app.messages.operations.MessageActionFactory
import app.person.actions.DismissListener
import helpers.ContextColors
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import popup.ui.AlertPopups

/**
 * Routes a chosen message action to the chat fragment; kinds without a branch here are only
 * logged.
 */
class MessageActionHandler(private val fragment: ChatFragment) : Function1<MessageActionFactory, Unit> {
    override fun invoke(messageOperationData: MessageActionFactory) {
        val message = messageOperationData.message
        fragment.run {
            when (messageOperationData.kind) {
                MessageActionKind.COPY -> {
                    (message?.content ?: message?.comment)?.let {
                        LiveChatUtil.copyText(it)
                    }
                }

                MessageActionKind.REPLY, MessageActionKind.EDIT -> {
                    showMessageActionState(messageOperationData)
                }

                MessageActionKind.DELETE -> {
                    // Skipped while the fragment has no activity, since requireActivity would
                    // throw then.
                    if (activity != null) {
                        alertDialog = AlertPopups.showAlert(
                            requireActivity(),
                            getString(R.string.delete_message),
                            getString(
                                if (message?.uniqueID.isNullOrEmpty()) R.string.delete_message_alert_desc
                                else R.string.delete_message_alert_edit
                            ),
                            getString(R.string.delete),
                            DispatchClickListener(6, messageOperationData, fragment),
                            ContextColors.colorAttr(activity, R.attr.livechat_status_declined_color),
                            getString(R.string.ls_cancel),
                            DismissListener(6)
                        )
                    }
                }

                MessageActionKind.RETRY -> {
                    // A null message cannot be resent, so retry is ignored.
                    if (message != null) {
                        resendMessage(message)
                    }
                }

                else -> LiveChatUtil.log("Unhandled message action: ${messageOperationData.kind}")
            }
        }
    }
}
