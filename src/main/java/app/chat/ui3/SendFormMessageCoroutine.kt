/*
 * Sends a chat's first form message along one of several paths: reloading chat data for an offline
 * department, starting the conversation, sending form messages, or syncing the chat module and
 * finishing in FormSyncAction.
 */
package app.chat.ui3

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlin.jvm.internal.Ref
import departments.DepartmentUtil
import app.startup2.ChatRepository
import app.startup2.Dependencies
import actions.ChatActionType

internal suspend fun sendFormMessage(fragment: ChatFragment, chat: SalesIQChat?, message: Message?, addMessage: Boolean) {

    // The input is cleared even when chat is null and nothing else runs.
    fragment.chatViewHolder.messageEditText.setText("")

    if (chat == null) {
        return
    }
    var messageHolder: Ref.ObjectRef<Message> = Ref.ObjectRef<Message>()
    messageHolder.element = message
    val department = DepartmentUtil.getDepartment(chat.getDeptid())
    // When no message is given, the chat's first stored message is used, and that may still be
    // null.
    if (messageHolder.element == null) {
        messageHolder.element = fragment.chatViewModel.getFirstMessage(null, chat.getChid())
    }
    // Offline department with a waiting time configured
    if (department?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0) {
        if (addMessage && messageHolder.element != null) {
            fragment.chatViewModel.addMessage(messageHolder.element)
        }

        LiveChatUtil.setFormContextCompleted()
        fragment.loadChatData(chat.getChid())
    } else if (messageHolder.element != null) {
        if (chat.getDeptid() != null) {
            // If the last message has Failure status, the conversation is not started. A null last
            // message still lets it start.
            if (fragment.chatViewModel.getLastMessage(null, chat.getChid())?.status != Message.Status.Failure) {
                LiveChatUtil.setFormContextCompleted()
                ChatFragment.startConversation(chat, fragment)
            }
        } else if (fragment.chatViewModel.getCurrentFormMessage() != null) {
            if (addMessage) {
                fragment.chatViewModel.addMessage(messageHolder.element)
            }
            fragment.sendFormMessages((chat.isTriggeredChat()))
        } else if (ChatRepository.isActionAllowed(ChatActionType.Chat)) {
            // The sync runs only when chat is allowed; FormSyncAction finishes with the same held
            // message once the chat module's forms are fetched.
            Dependencies.syncModules(ChatActionType.Chat)
            FormSyncAction(fragment, addMessage, messageHolder, chat).invoke()
        }
    }
}
