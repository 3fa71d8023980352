/*
 * Recomputes the floating button state for the fragment returned by activity.p() and passes it to
 * binding.g in a single setFabsVisibility call. Repository lookups run on Dispatchers.IO, and the
 * flags are combined on the caller's context. After the state is set, the view given to
 * setScrimView and three click listeners are attached again on every call.
 */
package app.chat.ui2

import chat.ChatRepository
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.common.ui.views.b
import com.zoho.livechat.android.modules.conversations.ui.fragments.ConversationsBaseFragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import chat.launcher.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FabVisibilityUpdater(private val activity: SalesIQActivity) {

    suspend fun update() {
        val fragment = activity.p()

        // the view model has to be initialised before each of these checks
        val hasActiveChats = activity.viewModel.run { withContext(Dispatchers.IO) { loadHasActiveChatsConv() } }
        // show stays false unless all four global checks pass: not hidden when offline, chat
        // enabled, offline chat mode enabled and canShowChat.
        val show = if (!LiveChatUtil.isHideWhenOffline() && LiveChatUtil.isChatEnabled() && LiveChatUtil.enableChatInOfflineMode() && ChatRepository.canShowChat()) {
            if (fragment is ConversationsBaseFragment) {
                // Example: active chats exist but no conversation is open, so false || false gives
                // false.
                activity.viewModel.run { withContext(Dispatchers.IO) { loadHasOpenConversations() } } || !hasActiveChats
            }
            else if ((fragment as? KnowledgeBaseBaseFragment)?.t() is ArticlesFragment && activity.h) {

                // Comparing u() with true makes a null result count as false.
                if (activity.x()) { (fragment as KnowledgeBaseBaseFragment).u() == true }
                else {
                    // Department availability is a third way to reach true.
                    activity.viewModel.run { withContext(Dispatchers.IO) { loadHasOpenConversations() } } || !hasActiveChats
                            || withContext(Dispatchers.IO) { loadIsDepartmentAvailable() }
                }
            }
            else false
        } else false
        val isDeptState = activity.viewModel.run { LiveChatUtil.isConversationEnabled() }
        val isKbState = activity.viewModel.run { LiveChatUtil.isArticlesEnabled() }
        // True only on a conversations fragment or on a knowledge base fragment that shows
        // articles.
        val chatEnabled = (fragment is ConversationsBaseFragment) || ((fragment is KnowledgeBaseBaseFragment) && (fragment.t() is ArticlesFragment))
        val fabs = activity.binding.g
        val isCallAvailable = withContext(Dispatchers.IO) { loadIsCallAvailable() }
        // A dorveno form always counts as outside the chat screen.
        val notInChatScreen = if (fragment !is PrechatFormFragment) {
            if (activity.x()) {
                // With x() true, only a knowledge base fragment whose u() is not true counts as
                // outside; null counts as outside.
                fragment is KnowledgeBaseBaseFragment && fragment.u() != true
            } else {
                !chatEnabled
            }
        } else true
        fabs.setFabsVisibility(
            b(
                false,
                false,
                false,
                false,
                isDeptState,
                show,
                isCallAvailable,
                isKbState,
                !hasActiveChats,
                notInChatScreen,
                AppConfig.fabSettings
            )
        )
        fabs.let { it.setScrimView(activity.binding.f) }
        // FabClickListener codes are 0 for chat clicks, 1 for call clicks and 2 for taps on
        // binding.f.
        activity.binding.g.setOnChatClickListener(FabClickListener(activity, 0))
        activity.binding.g.setOnCallClickListener(FabClickListener(activity, 1))
        activity.binding.f.setOnClickListener(FabClickListener(activity, 2))
    }
}
