/*
 * Checks availability through the view model for the given chat mode and offline status, then
 * passes the result to the callback on the main dispatcher.
 */
package app.mivovan

import com.zoho.livechat.android.modules.conversations.ui.viewmodels.DorveNoFormViewModel
import callstatus.CallStatus
import chataction.ChatActionType
import dispatchers.MainDispatchers

suspend fun DorveNoAvailabilityCoroutine(
    viewModel: DorveNoFormViewModel,
    chatMode: ChatActionType,
    offlineStatus: CallStatus,
    onDorvenoDone: (Any?) -> Unit
) {
    val available = viewModel.checkAvailability(chatMode, offlineStatus, false)
    MainDispatchers.withMain {
        onDorvenoDone(available)
    }
}
