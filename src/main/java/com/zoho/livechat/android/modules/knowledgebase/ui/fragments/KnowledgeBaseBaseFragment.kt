/*
 * Hosts the knowledge-base screens in a child FragmentManager. On first view creation it places an
 * ArticlesFragment, carrying this fragment's arguments, into R.id.base_view and onto the back
 * stack. Back presses pop child entries until only that first entry remains. Menu, context-menu
 * and search callbacks go to the newest ArticlesFragment child. A back-stack listener, added in
 * onViewCreated and removed in onDestroyView, re-runs onResume whenever the child stack changes.
 */
package com.zoho.livechat.android.modules.knowledgebase.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.fragments.BaseFragment

class KnowledgeBaseBaseFragment : BaseFragment() {
    /**
     * Calls this host's own onResume, not a child's, on every push or pop in the child stack.
     */
    private val backStackChangedListener = FragmentManager.OnBackStackChangedListener { onResume() }

    override fun onBackPressed(): Boolean {
        var isHandled = false
        // The first ArticlesFragment entry is never popped: with one entry this returns false, so
        // the caller handles back itself.
        if (childFragmentManager.backStackEntryCount > 1) {
            isHandled = childFragmentManager.popBackStackImmediate()
            // For example, two entries pop down to one, so the revealed ArticlesFragment gets
            // onResume called directly.
            if (childFragmentManager.backStackEntryCount == 1) {
                getArticlesFragment()?.onResume()
            }
        }
        return isHandled
    }

    override fun onMenuItemSelected(item: MenuItem) { getArticlesFragment()?.onMenuItemSelected(item) }
    override fun onContextMenuItemSelected(item: MenuItem) { getArticlesFragment()?.onContextMenuItemSelected(item) }
    override fun onSearchExpanded(item: MenuItem) { getArticlesFragment()?.onSearchExpanded(item) }
    override fun onSearchCollapsed(item: MenuItem) { getArticlesFragment()?.onSearchCollapsed(item) }
    override fun onSearchQueryChanged(query: String?) { getArticlesFragment()?.onSearchQueryChanged(query) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.knowledge_base_base, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skipped on recreation, because the child FragmentManager restores its own fragments from
        // saved state.
        if (savedInstanceState == null) childFragmentManager.beginTransaction()
            .replace(R.id.base_view, ArticlesFragment().apply { arguments = this@KnowledgeBaseBaseFragment.arguments }, ArticlesFragment::class.java.name)
            .addToBackStack(null)
            .commit()

        childFragmentManager.addOnBackStackChangedListener(backStackChangedListener)
    }

    override fun onDestroyView() {
        childFragmentManager.removeOnBackStackChangedListener(backStackChangedListener)
        super.onDestroyView()
    }

    /**
     * findLast picks the most recently added ArticlesFragment, and runCatching turns any exception
     * from childFragmentManager into null.
     */
    fun getArticlesFragment(): ArticlesFragment? = runCatching {
        childFragmentManager.fragments.findLast { it is ArticlesFragment } as? ArticlesFragment
    }.getOrNull()

    /**
     * runCatching turns the exception that last() throws on an empty list into null.
     */
    fun getLastFragment(): Fragment? = runCatching {
        childFragmentManager.fragments.last()
    }.getOrNull()

    /** Returns `null` when no [ArticlesFragment] is attached. */
    fun isArticlesVisible(): Boolean? = runCatching {
        childFragmentManager.fragments.findLast { it is ArticlesFragment }.let { it as? ArticlesFragment }?.let { it.articlesView?.visibility == View.VISIBLE }
    }.getOrNull()

}
