/*
 * Reacts to fragment back stack changes for several unrelated hosts, choosing the behaviour from
 * kind and casting the untyped target to the matching host. For a chat activity it records whether
 * the chat screen is on top, starts a chat-opened task and sizes the toolbar. For a pre-chat form
 * activity it closes the activity once no fragments remain. For a SalesIQActivity it refreshes the
 * toolbar, title, navigation icon, menu and tabs. Other kinds hand off to an action, to a
 * knowledge base fragment's host activity, or to a preference header fragment. A kind that does
 * not match the target's real type throws ClassCastException at the first back stack change.
 */
package app.chat.handlers

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceHeaderFragmentCompat
import com.zoho.livechat.android.modules.common.ui.activities.PreChatFormActivity
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.conversations.ui.fragments.ConversationsBaseFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.activities.ChatActivity
import app.chat.sync.ChatOpenedTask
import kotlinx.coroutines.launch
import core.AppContext
import dispatchers.MainDispatchers
import app.ui.BackStackAction

// kind selects which host the target is and how it reacts to back stack changes
class BackStackChangeListener(
    val kind: Int,
    val target: Any,
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        when (kind) {
            0 -> {
                val activity = target as ChatActivity
                val fragments = activity.supportFragmentManager.fragments
                // Insets are requested again before the emptiness check, so they are re-dispatched
                // even when the manager holds no fragments.
                ViewCompat.requestApplyInsets(activity.binding!!.root)
                if (fragments.isNotEmpty()) {
                    // The last fragment in the manager's list is treated as the screen now on top.
                    val f = fragments[fragments.size - 1]
                    if (f is ChatFragment) {
                        AppContext.getInstance().setActiveChatScreen(true)
                        val chatId: String = AppContext.getInstance().liveChatID
                        // The task is launched without waiting for it, so the listener returns at
                        // once with the chat ID read just before.
                        MainDispatchers.scope.launch {
                            ChatOpenedTask(chatId).invoke()
                        }
                        activity.toolbar?.visibility = View.VISIBLE
                        val toolbar = activity.toolbar
                        if (toolbar != null) {
                            // Assumes the toolbar's layout params are MarginLayoutParams; any
                            // other type throws ClassCastException.
                            val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the toolbar sizes to
                            // its content again.
                            params.height = -2
                            toolbar.layoutParams = params
                        }
                    } else {
                        AppContext.getInstance().setActiveChatScreen(false)
                        val toolbar = activity.toolbar
                        if (toolbar != null) {
                            val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                            // A dialog on top collapses the toolbar to zero height rather than
                            // hiding it; any other non-chat fragment gets WRAP_CONTENT back.
                            if (f is DialogFragment) {
                                params.height = 0
                            } else {
                                params.height = -2
                            }
                            toolbar.layoutParams = params
                        }
                    }
                }
                return
            }

            1 -> {
                val activity = target as PreChatFormActivity
                // The activity closes only after the last fragment is popped; earlier pops leave
                // it open.
                if (activity.supportFragmentManager.fragments.isEmpty()) {
                    activity.finish()
                }
                return
            }

            2 -> {
                val activeActivity = target as SalesIQActivity
                activeActivity.updateToolbar()
                activeActivity.updateTitle()
                activeActivity.updateNavigationIcon()
                activeActivity.updateMenu()
                // Tabs stay visible only on the conversations or knowledge base screens and only
                // when tabs are enabled; every other case uses GONE, so they take no layout space.
                if (activeActivity.isTabsEnabled() && (activeActivity.getCurrentFragment() is ConversationsBaseFragment || activeActivity.getCurrentFragment() is KnowledgeBaseBaseFragment)) {
                    activeActivity.setTabsVisibility(View.VISIBLE)
                } else {
                    activeActivity.setTabsVisibility(View.GONE)
                }
                return
            }

            3 -> {
                (target as BackStackAction).invoke()
                return
            }

            4 -> {
                // activity is null while the fragment is detached, and the is check then skips the
                // update.
                val activity = (target as KnowledgeBaseBaseFragment).activity
                if (activity is SalesIQActivity) {
                    activity.updateToolbar()
                }
                return
            }

            else -> {
                // The bare cast throws for a target of the wrong type; once it passes, target is
                // smart-cast for the call to g.
                target as PreferenceHeaderFragmentCompat
                PreferenceHeaderFragmentCompat.g(target)
            }
        }
    }
}
