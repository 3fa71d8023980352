/*
 * Decides how a new conversation begins, and must be called from a coroutine because it awaits
 * ChatRepository.prepareStart. A conversation-type form skips preparation and goes straight to
 * t(). Otherwise a failed result shows a toast, and a successful one either launches
 * PreChatFormActivity or falls back to t().
 */
package app.chat.ui2

import actions.ChatActionType
import android.content.Intent
import android.os.Bundle
import channels.ChannelProvider
import chat.ChatRepository
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.conversations.ui.fragments.ConversationsBaseFragment
import extensions.isValid
import media.MediaKind
import unnamed.ToastHelper

/**
 * Starts a conversation by opening the in-screen form, the dorveno form activity, or
 * conversationFragment.t() directly.
 */
class ConversationFormFlow(private val activity: SalesIQActivity, private val conversationFragment: ConversationsBaseFragment) {

    suspend fun start() {
        // Runs before any branch, so q(false, …) on binding.g happens even on the early return
        // below.
        activity.binding.g.q(false, NoOpAction)
        if (ChannelProvider.currentChannel()?.formType == Form.Type.Conversation) {
            conversationFragment.t()
            return
        }
        val result = ChatRepository.prepareStart(
            MediaKind.Chat,
            null,
            false,
            ChatButtonVisibilityHandler(activity, 1)
        )

        // A success whose pair is null, or whose second element is false, still reaches t()
        // through the else branch.
        if (!result.isFailure) {
            // The later cast of second to Boolean throws if it holds anything else.
            val pair = result.getOrNull() as Pair<*, *>?
            if (pair != null && pair.second as Boolean) {
                // The activity is opened only for a Traditional form that isFormRequired says chat
                // needs; a successful pair in any other case goes to t().
                if (ChannelProvider.currentChannel()?.formType == Form.Type.Traditional && ChatRepository.isFormRequired(ChatActionType.Chat)) {
                    val intent = Intent(activity, PreChatFormActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("chid", "temp_chid")
                    // The key is forwarded only when present and accepted by isValid, so an absent
                    // or rejected key adds no extra.
                    val acknowledgementKey = activity.intent?.extras?.getString("acknowledgement_key", null)
                    if (acknowledgementKey != null && isValid(acknowledgementKey)) {
                        bundle.putString("acknowledgement_key", acknowledgementKey)
                    }
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                    // Returning here keeps t() from also running after the form activity starts.
                    return
                }
                conversationFragment.t()
            } else {
                conversationFragment.t()
            }
        } else ToastHelper.showToast(2131886735)
    }
}
