package app.chat.ui3

import unnamed.ToastHelper
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The callback hears the result first, even on failure. An unsent draft keeps its text and only
 * shows a toast when a log message is given.
 */
suspend fun sendDraftCoroutine(callback: ChatResultHandler?, sent: Boolean, fragment: ChatFragment, formMode: Boolean, messageText: String?, logMessage: String?) {
    callback?.invoke(sent)
    if (!sent) {
        if (logMessage != null) ToastHelper.showToast(0, logMessage)
        return
    }
    fragment.d_2?.draft = ""
    var outgoingText = messageText
    fragment.run {
        val fm = I().currentFormMessage
        if (formMode && Form.Message.b(fm, d_2?.convID)) {
            // Skipped for a null or empty department name. Otherwise the typed text goes in
            // through M, and the department name is what gets sent below.
            if (fragment.d_2?.departmentName != null && (d_2?.departmentName?.length ?: 0) > 0) {
                val departmentFormMsg =
                    M(d_2, outgoingText)
                departmentFormMsg?.let {
                    I().addMessageAsync(
                        it,
                        fragment.K() == 0
                    )
                }
                outgoingText = fragment.d_2?.departmentName
            }
        }
    }
    // Runs on IO. The input is cleared only after it returns.
    withContext(Dispatchers.IO) { sendDraftInBackground(fragment) }
    fragment.chatViewHolder.messageInput.setText("")
    outgoingText?.let {
        if (formMode) {
            fragment.I0(it)
        } else {
            fragment.K0(it, null)
        }
    }
}
