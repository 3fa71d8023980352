/*
 * Forwards a form message for a chat unchanged to the view model's addFormMessage, along with its
 * updates flag and completion callback.
 */
package app.chat.forms

import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel

internal suspend fun addFormMessage(
    viewModel: ChatViewModel,
    chat: SalesIQChat,
    message: Form.Message,
    updates: Boolean,
    callback: () -> Unit,
) {
    viewModel.addFormMessage(chat, message, updates, callback)
}
