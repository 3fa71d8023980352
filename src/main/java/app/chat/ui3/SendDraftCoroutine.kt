/*
 * Completes a draft send once its outcome is known. On failure it only notifies the callback and
 * may show a toast. On success it clears the draft, runs sendDraftInBackground on IO, empties the
 * input and posts the text, through submitInputCard in form mode or addTextMessage otherwise.
 */
package app.chat.ui3

import unnamed.ToastHelper
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sendDraftCoroutine(callback: ChatResultHandler?, sent: Boolean, fragment: ChatFragment, formMode: Boolean, messageText: String?, logMessage: String?) {
    callback?.invoke(sent)
    if (!sent) {
        if (logMessage != null) ToastHelper.showToast(0, logMessage)
        return
    }
    fragment.chat?.draft = ""
    var outgoingText = messageText
    fragment.run {
        val fm = chatViewModel.currentFormMessage
        if (formMode && Form.Message.b(fm, chat?.convID)) {
            // In this case the department form message is queued first, and the department name
            // becomes the text posted in place of messageText.
            if (fragment.chat?.departmentName != null && (chat?.departmentName?.length ?: 0) > 0) {
                val departmentFormMsg =
                    M(chat, outgoingText)
                departmentFormMsg?.let {
                    chatViewModel.addMessageAsync(
                        it,
                        fragment.getFirstVisiblePosition() == 0
                    )
                }
                outgoingText = fragment.chat?.departmentName
            }
        }
    }
    withContext(Dispatchers.IO) { sendDraftInBackground(fragment) }
    fragment.chatViewHolder.messageEditText.setText("")
    // A null outgoingText posts nothing, though the input is still cleared.
    outgoingText?.let {
        if (formMode) {
            fragment.submitInputCard(it)
        } else {
            fragment.addTextMessage(it, null)
        }
    }
}
