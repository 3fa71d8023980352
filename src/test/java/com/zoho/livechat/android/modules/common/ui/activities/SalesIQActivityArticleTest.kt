package com.zoho.livechat.android.modules.common.ui.activities

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.ChatTestHost
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.waitFor
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.ui.fragments.ArticleFragment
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The chat home's `article_id` extra. No built code starts the home with it (the navigator sends
 * none; the chat's article links start ArticlesActivity from classes on the build's exclusion list),
 * so this test starts the home with it directly. The user's way to an article is
 * KnowledgeBaseScreensTest's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SalesIQActivityArticleTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    private fun SalesIQActivity.articlesTab() = getCurrentFragment() as KnowledgeBaseBaseFragment

    private fun SalesIQActivity.shownTitle() =
        (articlesTab().getLastFragment() as? ArticleFragment)?.view?.findViewById<TextView>(R.id.siq_kb_article_title)?.text?.toString()

    @Test
    fun homeOpensTheArticleItWasStartedForOnce() {
        val intent = Intent(ChatTestHost.application, SalesIQActivity::class.java).putExtra("article_id", "art_refund")
        val home = Robolectric.buildActivity(SalesIQActivity::class.java, intent).setup().get()
        ChatTestHost.idle()
        assertEquals(Pages.Articles, home.currentPage())
        waitFor("the article asked for") { home.shownTitle() == "Refunds and unpaid orders" }
        assertFalse(home.isResourcePending)

        // Back shows the list; the article asked for is not opened a second time.
        home.onBackPressedDispatcher.onBackPressed()
        ChatTestHost.idle()
        assertTrue(home.articlesTab().getLastFragment() is ArticlesFragment)
        waitFor("the list") { home.findViewById<RecyclerView>(R.id.siq_kb_articles_list)?.let { rowWith(it, "Buying a VIP plan") } != null }
    }
}
