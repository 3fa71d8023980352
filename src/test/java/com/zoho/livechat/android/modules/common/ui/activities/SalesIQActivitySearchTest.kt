package com.zoho.livechat.android.modules.common.ui.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.test.core.app.ApplicationProvider
import chat.ChatTestHost
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.salesiqembed.Pages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@LooperMode(LooperMode.Mode.PAUSED)
class SalesIQActivitySearchTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    @Test
    fun searchActionSearchesTheArticlesAndGivesBackTheTabs() {
        // the chat home opened from the app's launcher; a tap on its articles tab
        val home = ChatTestHost.openHome().get()
        val tabs = home.binding.tabLayout
        ChatTestHost.tapShown((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == home.getString(R.string.siq_tab_articles) }.view)
        shadowOf(Looper.getMainLooper()).idle()
        val articles = (home.getCurrentFragment() as KnowledgeBaseBaseFragment).getArticlesFragment()!!
        waitFor { articles.resourcesAdapter.resources.any { it.title == "Buying a VIP plan" } }

        val search = home.searchItem!!
        assertTrue(search.isVisible)
        search.expandActionView()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, home.binding.searchBar.visibility)
        assertFalse(home.binding.viewPager.isUserInputEnabled)

        (search.actionView as SearchView).setQuery("refund", false)
        waitFor { articles.resourcesAdapter.resources.firstOrNull()?.title == "Refunds and unpaid orders" }
        assertTrue(articles.resourcesAdapter.resources.none { it.title == "Buying a VIP plan" })

        search.collapseActionView()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, home.binding.searchBar.visibility)
        assertTrue(home.binding.viewPager.isUserInputEnabled)
        assertEquals(0, home.binding.tabLayout.selectedTabPosition)
        assertEquals(Pages.Conversations, home.currentPage())
        // The closed search gives the articles tab its whole list back.
        waitFor { articles.resourcesAdapter.resources.any { it.title == "Buying a VIP plan" } }
    }
}
