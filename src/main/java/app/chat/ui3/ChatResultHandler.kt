/*
 * Applies asynchronous results to the chat fragment, choosing its handling by the kind fixed at
 * construction. Kind 3 casts the result to a nullable Message and the default kind to a nullable
 * Throwable. Every other kind casts it to Boolean, so a null or mistyped result throws there, and
 * acts mainly on true. The default kind clears waiting trigger details and, when no chat exists,
 * resets the fragment to an empty placeholder state.
 */
package app.chat.ui3

import android.view.View
import androidx.lifecycle.lifecycleScope
import android.widget.Toast
import app.livechat.triggers.TriggerManager
import factory.MessageActionFactory
import app.preferences.PreferenceKey
import app.preferences.PreferenceAccessors
import app.util.BooleanBoxer
import messageactions.MessageAction
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.launch

class ChatResultHandler(
    private val kind: Int,
    private val fragment: ChatFragment
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val success = result as Boolean
                // The reopen bar is shown only when the preference, chat and reopen flags all
                // hold, the result is false and the chat has ended. Any other case hides it.
                if (BooleanBoxer.isTrue(
                        PreferenceAccessors
                            .getBoolean(PreferenceKey.ChatComponentReopenChat)
                    ) &&
                            LiveChatUtil.isChatEnabled() &&
                            LiveChatUtil.isReopenEnabled() &&
                            !success &&
                            fragment.isChatEnded
                ) {
                    fragment.chatViewHolder.reopenChatLayout.visibility = View.VISIBLE
                    fragment.updateTitle()
                    // Taps on the reopen button are handled by kind 3 of ChatToolbarClickListener.
                    fragment.chatViewHolder.reopenChatButton.setOnClickListener(ChatToolbarClickListener(3, fragment))
                } else {
                    fragment.chatViewHolder.reopenChatLayout.visibility = View.GONE
                }
            }

            1 -> {
                if (result as Boolean) {
                    // The input is cleared only on true; false leaves the typed text in place.
                    fragment.chatViewHolder.messageEditText.setText("")
                }
            }

            2 -> {
                if (result as Boolean) {
                    if (fragment.chat != null &&
                        fragment.chat!!.status == 2
                    ) {
                        // itemTouchHelper is attached only when chat has status 2. Every other outcome detaches
                        // it by passing null.
                        fragment.itemTouchHelper.attachToRecyclerView(fragment.chatViewHolder.chatRecyclerView)
                    } else {
                        fragment.itemTouchHelper.attachToRecyclerView(null)
                    }
                } else {
                    fragment.itemTouchHelper.attachToRecyclerView(null)
                }
            }

            3 -> {
                // A null message is ignored and the reply state stays as it was.
                val message = result as Message?

                if (message != null) {
                    // The reply id is stored in the view model before showMessageActionState runs,
                    // so both use this message.
                    fragment.chatViewModel.replyMessageUId.value = message.uniqueID
                    ChatFragment.showMessageActionState(
                        fragment,
                        MessageActionFactory(
                            message,
                            MessageAction.Reply
                        )
                    )
                }
            }

            4 -> {
                if (result as Boolean) {
                    if (
                        fragment.chat != null &&
                        fragment.chat!!.status == 2
                    ) {
                        // The timer coroutine is launched before startCall, and both use the same
                        // chat.
                        fragment.lifecycleScope.launch { ChatTimerJob(fragment, fragment.chat).run() }
                        // The chat was checked non-null just above. requireActivity throws if the
                        // fragment is not attached to an activity.
                        fragment.chatViewModel.startCall(
                            fragment.requireActivity(),
                            fragment.chat!!
                        )
                    } else {
                        LiveChatUtil.log("SalesIQChat is null")
                    }
                } else {
                    // A false result means the recording consent was declined, so no call or timer
                    // starts.
                    LiveChatUtil.log("Call recording consent not accepted")
                }
            }

            5 -> {
                if (result as Boolean) {
                    // The dialog is opened with false and null only on a true result.
                    fragment.showFileSizeDialog(false, null)
                }
            }

            6 -> {
                if (result as Boolean) {
                    // A missing chat counts as not triggered. After sending, the chat's draft goes
                    // back into the field, and null is passed when there is no chat.
                    fragment.sendFormMessages(fragment.chat?.isTriggeredChat ?: false)
                    fragment.setTextAndMoveCursor(fragment.chatViewHolder.messageEditText, fragment.chat?.draft)
                } else {
                    LiveChatUtil.log("Form message sending failed")
                }
            }

            else -> {
                // The toast needs all three: a null Throwable, no chat yet and waiting trigger
                // details that carry an attender id.
                if (result as Throwable? == null && fragment.chat == null) {
                    val chatTemp = TriggerManager.getWaitingChatDetails(fragment.conversationId)

                    if (chatTemp?.attenderId != null) {
                        fragment.context?.let { Toast.makeText(it, R.string.livechat_chat_no_attender_online, Toast.LENGTH_SHORT).show() }
                    }
                }

                // The conversation id is captured now because it is cleared further down.
                val existingChat = fragment.conversationId
                if (fragment.chat == null && existingChat != null) {
                    // The report runs in the fragment's lifecycle scope with the captured id, so
                    // it is cancelled along with that lifecycle.
                    fragment.lifecycleScope.launch { reportErrorCoroutine(existingChat) }
                }

                // Waiting details are removed in every case, with or without a chat and even when
                // the id is null.
                TriggerManager.removeWaitingChatDetails(existingChat)

                if (fragment.chat == null) {
                    // Dropping this argument keeps a later read of the arguments from treating the
                    // screen as coming from start chat.
                    fragment.arguments?.remove("is_from_start_chat")

                    // With no chat the fragment falls back to the placeholder id, drops the conversation id and
                    // empties the list.
                    fragment.chatId = "temp_chid"
                    fragment.conversationId = null
                    fragment.updateMessages(emptyList())
                }
            }
        }
    }
}
