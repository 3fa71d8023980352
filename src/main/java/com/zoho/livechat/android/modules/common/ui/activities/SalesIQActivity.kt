package com.zoho.livechat.android.modules.common.ui.activities

import actions.ChatActionType
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.article.ui.ActivityMenuListener
import app.conversation.ConversationLoader
import app.livechat.triggers.HomeInsetsListener
import app.startup2.channelRefreshJob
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
import dispatchers.MainDispatchers
import kotlinx.coroutines.launch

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
        val searchBar: SearchBar,
        val searchResults: TextView,
    )

    /**
     * The bar above the tabs that starts a search of the articles: tapping it expands the
     * toolbar's search action. Collapsed, only its icon shows.
     */
    class SearchBar(context: Context) : LinearLayout(context) {
        val label = TextView(context).apply { setText(R.string.siq_articles_search_hint) }

        init {
            id = R.id.siq_home_search_bar
            orientation = HORIZONTAL
            isClickable = true
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(ImageView(context).apply { setImageResource(androidx.appcompat.R.drawable.abc_ic_search_api_material) })
            addView(label, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        }

        /** Leaves only the search icon. */
        fun collapse() {
            label.visibility = View.GONE
        }
    }

    lateinit var binding: Binding
        private set

    /** The tabs shown, in order. */
    val pages: List<Pages> = listOf(Pages.Conversations, Pages.Articles)

    private var mediator: TabLayoutMediator? = null

    /** The article to open once the articles tab is up; cleared when one is opened. */
    var pendingResource: String? = null
    var isResourcePending = false

    /** True while the search bar above the tabs is in use; false while the toolbar's search action is expanded. */
    var isSearchActive = true

    /** The toolbar's search action, once the menu is made. */
    var searchItem: MenuItem? = null

    /** The query last submitted in the toolbar's search, shown in [Binding.searchResults]. */
    private var submittedQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(ZohoSalesIQ.getStyleForCurrentThemeMode())
        super.onCreate(savedInstanceState)
        // The chat theme brings a window action bar; the screen's own toolbar takes its place.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = createViews()
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // The screen keeps itself clear of the system bars (applyWindowInsets).
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding.searchBar.setOnClickListener {
            selectTab(pages.indexOf(Pages.Articles))
            searchItem?.expandActionView()
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView.rootView, HomeInsetsListener(this))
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
                if (!isSearchActive) {
                    searchItem?.collapseActionView()
                    return
                }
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
        MainDispatchers.scope.launch { channelRefreshJob(ChatActionType.values()) }
    }

    override fun onDestroy() {
        mediator?.detach()
        mediator = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val searchView = SearchView(this).apply {
            queryHint = getString(R.string.siq_articles_search_hint)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    submittedQuery = query?.takeIf { it.isNotBlank() }
                    binding.searchResults.text = submittedQuery?.let { getString(R.string.siq_home_search_results, it) }
                    binding.searchResults.visibility = if (submittedQuery != null) View.VISIBLE else View.GONE
                    clearFocus()
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    if (newText != submittedQuery) {
                        binding.searchResults.visibility = View.GONE
                    }
                    onSearchQueryChanged(newText)
                    return true
                }
            })
        }
        searchItem = menu.add(Menu.NONE, R.id.siq_home_search, Menu.NONE, R.string.siq_articles_search_hint).apply {
            setIcon(androidx.appcompat.R.drawable.abc_ic_search_api_material)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            actionView = searchView
            setOnActionExpandListener(ActivityMenuListener(1, this@SalesIQActivity))
        }
        return true
    }

    /** The search shows on the articles tab, and stays while it is open. */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        searchItem?.isVisible = currentPage() == Pages.Articles || !isSearchActive
        return super.onPrepareOptionsMenu(menu)
    }

    /** The home's search query goes to every page that searches (the articles tab). */
    fun onSearchQueryChanged(query: String?) {
        supportFragmentManager.fragments.filterIsInstance<BaseFragment>().forEach { it.onSearchQueryChanged(query) }
    }

    /** The page shown now, as the chat screens' base fragment. */
    fun currentFragment(): BaseFragment? = getCurrentFragment() as? BaseFragment

    fun selectTab(position: Int) {
        binding.tabLayout.getTabAt(position)?.select()
    }

    /** Keeps the screen clear of the system bars and the keyboard. */
    fun applyWindowInsets(insets: WindowInsetsCompat?) {
        val bars = insets?.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()) ?: return
        binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    }

    private fun createViews(): Binding {
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val appBar = AppBarLayout(this)
        val toolbar = MaterialToolbar(this).apply { id = R.id.siq_home_toolbar }
        val tabs = TabLayout(this).apply { id = R.id.siq_home_tabs }
        appBar.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        appBar.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val pager = ViewPager2(this).apply { id = R.id.siq_home_pager }
        val searchBar = SearchBar(this)
        val searchResults = TextView(this).apply {
            id = R.id.siq_home_search_results
            visibility = View.GONE
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, 0, padding, padding / 2)
        }
        root.addView(appBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(searchBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(searchResults, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return Binding(root, toolbar, tabs, pager, searchBar, searchResults)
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

    /**
     * Titles the tabs and the toolbar again: the conversations tab carries the count of unread
     * messages.
     */
    fun updateTabs() {
        for (position in pages.indices) {
            binding.tabLayout.getTabAt(position)?.text = pageTitle(pages[position])
        }
        updateTitle()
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
        binding.toolbar.navigationIcon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.abc_ic_clear_material)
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
