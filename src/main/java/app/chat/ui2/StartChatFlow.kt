/*
 * Starts a chat that may become a call. It waits for q(true) on binding.g to report completion,
 * then reads the call status. Depending on the status it opens PreChatFormActivity for the call
 * form, or it creates a chat, saves its first message and launches openChat or openCallChat.
 */
package app.chat.ui2

import android.content.Intent
import android.os.Bundle
import calls.CallStatus
import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import extensions.isValid
import kotlinx.coroutines.launch
import coroutines.CoroutineLauncher
import app.chat.sync.MessageUtil
import session.SessionChatRepository
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class StartChatFlow(private val activity: SalesIQActivity) {

    suspend fun start() {
        // Suspends until the callback resumes it; a second resume on the same continuation would
        // throw IllegalStateException.
        suspendCoroutine<Unit> { cont ->
            activity.binding.g.q(true) { cont.resume(Unit) }
        }
        val callResult = SessionChatRepository.checkCallStatus(activity, ChatButtonVisibilityHandler(activity, 0))
        // A failed status check ends the flow without feedback.
        if (!callResult.isSuccess) return
        val value = callResult.data as Pair<*, *>?
        if (value != null && !(value.second as Boolean)) {
            val intent = Intent(activity, PreChatFormActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("requested_for_call_type_chat", true)
            val extras = activity.intent.extras
            // True only when the navigate_to extra equals "calls_form".
            bundle.putBoolean("can_finish_activity_on_call", extras?.getString("navigate_to") == "calls_form")
            val acknowledgementKey = extras?.getString("acknowledgement_key", null)
            if (acknowledgementKey != null && isValid(acknowledgementKey)) {
                bundle.putString("acknowledgement_key", acknowledgementKey)
            }
            bundle.putString("chid", "temp_call_chid")
            intent.putExtras(bundle)
            activity.startActivity(intent)
            return
        }

        val ch = SessionChatRepository.createChat(null, null)
        val chat = ch.first
        val message = ch.second
        // A null chat stops the flow, while a null message only skips the save.
        if (chat == null) {
            LiveChatUtil.log("Chat creation failed")
            return
        }

        message?.let { MessageUtil.save(it) }
        val value1 = callResult.data as Pair<*, *>?
        if ((value1?.first as CallStatus?) !== CallStatus.CallOnline) {
            val viewModel = activity.viewModel
            // Launched separately, so start returns without waiting for the chat to open.
            CoroutineLauncher.launch { openChat(chat, viewModel, message) }
        } else {
            val startResult = SessionChatRepository.startCall(activity, chat, true)
            // If startCall fails, neither screen is opened.
            if (startResult.isSuccess) {
                val viewModel = activity.viewModel
                CoroutineLauncher.launch { openCallChat(chat, viewModel, message) }
            }
        }
    }
}
