/*
 * Puts each new conversation list into the fragment's adapter, refreshes the host's tabs when the
 * host is a SalesIQActivity, and hands the list to onConversationsShown.
 */
package app.article.ui

import androidx.lifecycle.Observer
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.ui.fragments.ConversationFragment
import com.zoho.salesiqembed.Pages

class ConversationListObserver(
    private val conversationFragment: ConversationFragment
) : Observer<Any> {
    override fun onChanged(newList: Any) {
        (newList as List<Any?>).let {
            // The adapter gets the whole list and redraws in full, with no per-item diff.
            conversationFragment.adapter.items = it
                    conversationFragment.adapter.notifyDataSetChanged()
                    if (conversationFragment.activity is SalesIQActivity) {
                    (conversationFragment.activity as? SalesIQActivity)?.updateTabs()
                    }
                    // Before the first load, the menu is rebuilt only when the pager's current
                    // page maps to Conversations; a host other than SalesIQActivity has no pages.
                    val pages = (conversationFragment.activity as? SalesIQActivity)?.pages.orEmpty()
                    if (!conversationFragment.hasLoaded && (conversationFragment.activity != null) && pages.isNotEmpty()) {
                            if (Pages.Conversations == pages.get(
                        (conversationFragment.activity as SalesIQActivity).binding.viewPager.getCurrentItem()
                    )
                            ) {
                        conversationFragment.activity!!.invalidateOptionsMenu()
                            }
                }
                    // Called on every emission, after the adapter and tabs have been updated.
                    conversationFragment.onConversationsShown(it)
        }
    }
}
