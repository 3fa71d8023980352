/*
 * Runs a suspending sequence for a chat that has a department id: it loads the chat, handles the
 * message, starts a session with audio as the media preference, and then reports the result
 * through callback. The view model's helpers are read through .value. The caller's scope is used
 * only to launch one side task, on a single failure code.
 */
package app.mivovan

import android.content.Context
import app.chat.session.ChatRepository
import app.util.ActionTypeResolver
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.conversations.ui.viewmodels.DorveNoFormViewModel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.utils.LiveChatUtil
import core.AppContext
import calls.CallStatus
import media.MediaKind
import actions.ChatActionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import modules.ModuleName

/**
 * Starts a conversation from the pre-chat form. Every path either passes callback to
 * DorveNoFormViewModel.d or hands it on to viewModel.i.
 */
class DorveNoStartFlow(
    private val context: Context,
    private val chat: SalesIQChat,
    private val viewModel: DorveNoFormViewModel,
    private val message: Message,
    private val chatList: List<*>,
    private val callback: (Any?) -> Unit,
    private val onError: (Any?) -> Unit
) {
    suspend fun start(coroutineScope: CoroutineScope) {
        val deptId = chat.deptid
        // A missing department id skips loading and session start. The chat's question handling
        // still runs before callback receives null.
        if (deptId != null) {
            val result = ChatRepository.loadChat(DorveNoFormViewModel.a(viewModel), chat, true)
            if (result.isSuccess) {
                // Reached only after loadChat reports success. The message is passed with
                // postNetworkAction set to false.
                viewModel.j.value.handleMessage(message = message, postNetworkAction = false)
                val sessionResult =
                    viewModel.h.value.startSession(
                        convId = chat.convID,
                        text = null,
                        deptId = deptId,
                        mediaPreference = MediaKind.Audio,
                        resume = false,
                        startOnEngagement = false,
                        source = null,
                        language = null,
                        token = AppContext.sessionToken(),
                        referrer = null
                    )
                if (sessionResult.isSuccess) {
                    // On success, callback gets the chat looked up again by conversation id
                    // through LiveChatUtil, not the instance held here.
                    DorveNoFormViewModel.d(callback, LiveChatUtil.getChatFromConvID(chat.convID))
                } else {
                    val failure = sessionResult.failure
                    DorveNoFormViewModel.a(viewModel).getString(
                        ActionTypeResolver.resolveAction(failure, ModuleName.Conversations).stringRes
                    )
                    // Both failure branches first run the question handling for the chat id.
                    viewModel.g.value.handleQuestion(chat.chid, Message.e.Question)
                    // Error code 1421 switches to the call action instead of reporting the failure
                    if (failure.code != 1421) {
                        DorveNoFormViewModel.b(viewModel, CallStatus.CallOnline, failure)
                        DorveNoFormViewModel.d(callback, null)
                    } else {
                        coroutineScope.launch(block = MessageHelper(2, null))
                        viewModel.j(ChatActionType.Call, null, false)
                        // The hand-off to viewModel.i happens only when DorveNoFormViewModel.e
                        // returns true for the chat list with the online and offline call
                        // statuses. Otherwise callback receives null.
                        if (DorveNoFormViewModel.e(viewModel, chatList, CallStatus.CallOnline, CallStatus.CallOffline)) {
                            viewModel.i(context, chat, message, chatList, MediaKind.Audio, callback, onError)
                        } else {
                            DorveNoFormViewModel.d(callback, null)
                        }
                    }
                }
            } else {
                // A failed chat load ends the flow with null, without handling the message.
                DorveNoFormViewModel.d(callback, null)
            }
        } else {
            viewModel.g.value.handleQuestion(chat.chid, Message.e.Question)
            DorveNoFormViewModel.d(callback, null)
        }
    }
}
