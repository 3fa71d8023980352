package com.zoho.livechat.android.modules.common.ui.activities

import android.os.Bundle
import android.view.Window
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.conversation.ConversationLoader
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.conversations.ui.fragments.ConversationsBaseFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.salesiqembed.Pages
import com.zoho.salesiqembed.ZohoSalesIQ

/**
 * The chat SDK's home screen: a tab of the visitor's conversations and a tab of help articles.
 * Intent extra "navigate_to" ("conversations" or "articles") picks the first tab shown; extra
 * "article_id" opens that article in the articles tab.
 */
class SalesIQActivity : AppCompatActivity() {

    /** The screen's views. */
    class Binding(
        val root: LinearLayout,
        val toolbar: MaterialToolbar,
        val tabLayout: TabLayout,
        val viewPager: ViewPager2,
    )

    lateinit var binding: Binding
        private set

    /** The tabs shown, in order. */
    val pages: List<Pages> = listOf(Pages.Conversations, Pages.Articles)

    private var mediator: TabLayoutMediator? = null

    /** The article to open once the articles tab is up; cleared when one is opened. */
    var pendingResource: String? = null
    var isResourcePending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ZohoSalesIQ.getStyleForCurrentThemeMode())
        super.onCreate(savedInstanceState)
        // The chat theme brings a window action bar; the screen's own toolbar takes its place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = createViews()
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = pages.size
            override fun createFragment(position: Int): Fragment = when (pages[position]) {
                Pages.Conversations -> ConversationsBaseFragment()
                Pages.Articles -> KnowledgeBaseBaseFragment()
            }
        }
        mediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = pageTitle(pages[position])
        }.also { it.attach() }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateToolbar()
            }
        })
        if (savedInstanceState == null) {
            pendingResource = intent.getStringExtra("article_id")
            isResourcePending = pendingResource != null
            val start = when {
                isResourcePending || intent.getStringExtra("navigate_to") == "articles" -> Pages.Articles
                else -> Pages.Conversations
            }
            binding.viewPager.setCurrentItem(pages.indexOf(start).coerceAtLeast(0), false)
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = getCurrentFragment() as? BaseFragment
                if (fragment?.onBackPressed() == true) {
                    updateToolbar()
                } else {
                    finish()
                }
            }
        })
        updateToolbar()
    }

    override fun onResume() {
        super.onResume()
        ConversationLoader.load()
    }

    override fun onDestroy() {
        mediator?.detach()
        mediator = null
        super.onDestroy()
    }

    private fun createViews(): Binding {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val appBar = AppBarLayout(this)
        val toolbar = MaterialToolbar(this).apply { id = R.id.siq_home_toolbar }
        val tabs = TabLayout(this).apply { id = R.id.siq_home_tabs }
        appBar.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        appBar.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pager = ViewPager2(this).apply { id = R.id.siq_home_pager }
        root.addView(appBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return Binding(root, toolbar, tabs, pager)
    }

    /** The page shown now. */
    fun currentPage(): Pages? = pages.getOrNull(binding.viewPager.currentItem)

    /** The fragment of the page shown now (ViewPager2 tags each page's fragment "f" + its id). */
    fun getCurrentFragment(): Fragment? =
        supportFragmentManager.findFragmentByTag("f" + binding.viewPager.adapter?.getItemId(binding.viewPager.currentItem))

    fun isTabsEnabled(): Boolean = pages.size > 1

    fun setTabsVisibility(visibility: Int) {
        binding.tabLayout.visibility = visibility
    }

    /** Titles the tabs again: the conversations tab carries the count of unread messages. */
    fun updateTabs() {
        for (position in pages.indices) {
            binding.tabLayout.getTabAt(position)?.text = pageTitle(pages[position])
        }
        setTabsVisibility(if (isTabsEnabled()) View.VISIBLE else View.GONE)
    }

    fun updateToolbar() {
        updateTitle()
        updateNavigationIcon()
        updateMenu()
    }

    fun updateTitle() {
        binding.toolbar.title = currentPage()?.let(::pageTitle) ?: getString(R.string.siq_home_title)
    }

    fun updateNavigationIcon() {
        binding.toolbar.navigationIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.siq_close_icon)
    }

    fun updateMenu() {
        invalidateOptionsMenu()
    }

    private fun pageTitle(page: Pages): String = when (page) {
        Pages.Conversations -> {
            val unread = ConversationLoader.conversations.value.orEmpty().sumOf { it.unreadCount.coerceAtLeast(0) }
            if (unread > 0) getString(R.string.siq_tab_conversations_unread, unread) else getString(R.string.siq_tab_conversations)
        }
        Pages.Articles -> getString(R.string.siq_tab_articles)
    }
}
