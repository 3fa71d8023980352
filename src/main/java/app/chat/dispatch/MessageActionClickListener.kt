/*
 * Handles taps on chat message views, where action picks one of six behaviors and the holder
 * supplies the chat fragment and the current message. Actions 0 and 1 send a skip reply, 2 records
 * the scroll position and jumps to the replied-to message, and 3 scrolls to the newest message.
 * Action 4 launches a feedback prompt, and every other value opens the message actions menu. Each
 * branch does nothing when the holder has no fragment.
 */
package app.chat.dispatch

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.chat.ui3.FeedbackPromptJob
import app.chat.ui3.LazyItemsHolder
import app.chat.ui3.MessageWithIndex
import core.AppContext
import common.Clock
import app.sync.ConversationSync
import app.util.BooleanBoxer
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * interface View.OnClickListener
 *   public abstract void onClick(android.view.View)
 */
class MessageActionClickListener(
    private val holder: MessagesBaseViewHolder,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The holder.C flag is cleared before anything else, so further taps do nothing
                // until it is set again. Offline taps also clear it and only show a toast.
                if (holder.C) {
                    val chatFragment = holder.u
                    if (chatFragment != null) {
                        holder.C = false
                        val fragment = chatFragment as ChatFragment
                        if (AppContext.isConnected()) {
                            val binding = fragment.chatViewHolder
                            val inputEditText = binding.messageInput
                            if (inputEditText != null) LiveChatUtil.hideKeyboard(inputEditText)
                            // The draft is cleared and the last-message time set to now on the
                            // same chat object before syncConversation is called with it.
                            val activeChat = fragment.chat
                            if (activeChat != null) activeChat.setDraft("")
                            val activeChat2 = fragment.chat
                            if (activeChat2 != null) activeChat2.setLastmsgtime(Clock.now())
                            ConversationSync.syncConversation(fragment.chat)
                            val holderBinding = fragment.chatViewHolder
                            holderBinding.messageInput.setText("")
                            // The input is emptied before sendContextMessage sends "-" as a Skip message.
                            fragment.sendContextMessage("-", Message.e.Skip)
                        } else {
                            Toast.makeText(fragment.context, 2131886404, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                return
            }
            1 -> {
                // Like action 0, this reads the fragment from holder.u, while actions 2 onward use
                // holder.a.
                val chatFragment = holder.u
                if (chatFragment != null) {
                    val fragment = chatFragment as ChatFragment
                    // Unlike action 0, this path has no flag or connectivity check, so every tap
                    // submits a skip.
                    fragment.submitMessage("-", Message.e.Skip, "-", null)
                }
                return
            }
            2 -> {
                val message = holder.B
                if (message != null) {
                    val chatFragment = holder.a
                    if (chatFragment != null) {
                        val fragment = chatFragment as ChatFragment
                        val replyTo = message.replyTo
                        // A reply without a replied-to unique id only logs and does not scroll.
                        if (replyTo?.uniqueID != null) {
                            val binding = fragment.chatViewHolder
                            // The offset is the list's visible height minus the bottom of the
                            // tapped message's view; for example, height 1200, bottom padding 100
                            // and view bottom 800 give 300.
                            val visibleHeight = binding.messageList.height - binding.messageList.paddingBottom
                            val layoutManager = fragment.layoutManager
                            val anchorView =
                                layoutManager?.findViewByPosition(
                                    fragment.chatViewModel.getMessagePositionUID(message.uniqueID)
                                )
                            val anchorBottom = anchorView?.bottom
                            val scrollOffset = visibleHeight - BooleanBoxer.toInt(anchorBottom)
                            // Keep only the last three scroll positions
                            val scrollHistory = fragment.chatController.value as LazyItemsHolder
                            val scrollData = MessageWithIndex(message, scrollOffset)
                            // Dropping the oldest entry before adding keeps at most three; for
                            // example, entries A, B and C plus D leave B, C and D.
                            if (scrollHistory.items().size >= 3) {
                                scrollHistory.items().removeAt(0)
                            }
                            scrollHistory.items().add(scrollData)
                            ChatFragment.scrollToMessage(fragment, message.replyTo, null, 6)
                        } else {
                            LiveChatUtil.log("Replied message UID must be non-null")
                        }
                    }
                }
                return
            }
            3 -> {
                val chatFragment = holder.a
                if (chatFragment != null) {
                    (chatFragment as ChatFragment).scrollToLatestMessage()
                }
                return
            }
            4 -> {
                val message = holder.B
                if (message != null) {
                    val chatFragment = holder.a
                    if (chatFragment != null) {
                        val fragment = chatFragment as ChatFragment
                        // The job runs in the fragment's lifecycle scope, so it is cancelled when
                        // that lifecycle is destroyed.
                        fragment.lifecycleScope.launch { FeedbackPromptJob(message, fragment).run() }
                    }
                }
                return
            }
            else -> {
                val chatFragment = holder.a
                if (chatFragment != null) {
                    val message = holder.B
                    val position = holder.bindingAdapterPosition
                    val fragment = chatFragment as ChatFragment
                    // The message is force-unwrapped here, so a null holder.B throws
                    // NullPointerException rather than being skipped as in actions 2 and 4.
                    fragment.showMessageActions(message!!)
                }
                return
            }
        }
    }
}
