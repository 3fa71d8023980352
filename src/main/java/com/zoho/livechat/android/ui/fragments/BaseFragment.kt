package com.zoho.livechat.android.ui.fragments

import android.view.MenuItem
import androidx.fragment.app.Fragment

/**
 * Base of the chat SDK's screens. The host activity hands back presses and menu selections to
 * the fragment it shows; by default they go on to the shown child screen of the same kind.
 */
open class BaseFragment : Fragment() {

    /**
     * The visible child screen that can take a back press or a menu selection, if any.
     */
    private fun visibleChild(): BaseFragment? =
        if (isAdded) childFragmentManager.fragments.lastOrNull { it is BaseFragment && it.isVisible } as BaseFragment? else null

    /**
     * Returns true when the press was used; false leaves it to the host.
     */
    open fun onBackPressed(): Boolean = visibleChild()?.onBackPressed() == true

    open fun onMenuItemSelected(item: MenuItem) {
        visibleChild()?.onMenuItemSelected(item)
    }

    open fun onContextMenuItemSelected(item: MenuItem) {
        visibleChild()?.onContextMenuItemSelected(item)
    }

    /** The host's search action opened (the page may give way to it). */
    open fun onSearchExpanded(item: MenuItem) {
        visibleChild()?.onSearchExpanded(item)
    }

    /** The host's search action closed. */
    open fun onSearchCollapsed(item: MenuItem) {
        visibleChild()?.onSearchCollapsed(item)
    }

    /** The host's search query changed; pages that search follow it. */
    open fun onSearchQueryChanged(query: String?) {
        visibleChild()?.onSearchQueryChanged(query)
    }
}
