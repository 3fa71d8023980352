/*
 * Acts as a function from Boolean to Unit that, given the outcome of an earlier step, forwards the
 * stored chat state and both callbacks to viewModel.h, wrapping onError in a HighlightCallback
 * first.
 */
package app.mivovan

import android.content.Context
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.DorveNoFormViewModel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import callbacks.HighlightCallback

class DorveNoCallbackLambda(
    private val viewModel: DorveNoFormViewModel,
    private val context: Context,
    private val chat: SalesIQChat,
    private val message: Message,
    private val chatList: List<*>,
    private val callback: (Any?) -> Unit,
    private val onError: (Any?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // On false nothing runs, so neither callback nor onError is reached through this object.
        if (success) {
            val highlightCallback = HighlightCallback(13, onError)
            viewModel.h(context, chat, message, chatList, highlightCallback, callback)
        }
    }
}
