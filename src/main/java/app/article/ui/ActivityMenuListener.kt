/*
 * Reacts when a search menu item expands or collapses, and kind picks the host: 0 treats target as
 * a WidgetTimeZoneFragment, any other value as a SalesIQActivity. For the fragment, only collapse
 * does anything, and it redraws the adapter. For the activity, expand hides the search bar and
 * results, stops pager swiping and passes the item to the current fragment. Collapse brings back
 * the bar, swiping and the first tab, and installs insets handling again. Both callbacks return
 * true, so the item may always change state.
 */
package app.article.ui

import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import app.livechat.triggers.HomeInsetsListener
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.ui.fragments.WidgetTimeZoneFragment
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * target is cast without a check, so a target whose type does not match kind throws
 * ClassCastException on the first callback.
 */
class ActivityMenuListener(
    private val kind: Int,
    private val target: Any
) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                (target as WidgetTimeZoneFragment).adapter?.notifyDataSetChanged()
            }
            else -> {
                (target as SalesIQActivity).apply {
                    isSearchActive = true
            selectTab(0)
            binding.searchBar.visibility = View.VISIBLE
            binding.viewPager.isUserInputEnabled = true
            val rootView = window.decorView.rootView
            ViewCompat.setOnApplyWindowInsetsListener(rootView, HomeInsetsListener(this))
            val rootWindowInsetsCompat = ViewCompat.getRootWindowInsets(rootView)
            // The current root insets are applied at once rather than left for the next insets
            // dispatch.
            applyWindowInsets(rootWindowInsetsCompat)
            currentFragment()?.onSearchCollapsed(item)
                }
            }
        }
        return true
    }
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        when (kind) {
            0 -> return true
            else -> {
                (target as SalesIQActivity).apply {
                    isSearchActive = false
            binding.searchResults.visibility = View.GONE
            binding.searchBar.visibility = View.GONE
            binding.viewPager.isUserInputEnabled = false
            currentFragment()?.onSearchExpanded(item)
            // When conversations are disabled, the bar is collapsed again right after being
            // expanded.
            if (!LiveChatUtil.isConversationEnabled()) {
                binding.searchBar.collapse()
            }
                }
            }
        }
        return true
    }
}
