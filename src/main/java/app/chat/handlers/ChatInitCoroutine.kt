/*
 * Builds chat parameters from the loaded chat, falling back to the activity's acknowledgement key
 * and department ID, and asks the view model's repository to load the chat.
 */
package app.chat.handlers

import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import app.startup2.ChatRepository
import app.util.BooleanBoxer

class ChatInitCoroutine(private val activity: ChatActivity) {

    suspend fun invoke() {
        val viewModel = activity.chatActivityViewModel
        val chatParams = ChatRepository.buildChatParams(
            activity.chat?.convID ?: activity.acknowledgementKey,
            activity.chat?.deptid ?: activity.departmentId,
            BooleanBoxer.orFalse(activity.chat?.isTriggeredChat),
        )
        // The first argument is true only while no form context has been started.
        viewModel.chatUseCase.repository.loadChat(
            !LiveChatUtil.isFormContextStarted(),
            null,
            chatParams
        )
    }
}
