package com.zoho.livechat.android.modules.common.ui.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import chat.ChatTestHost.rowWith
import com.sun.net.httpserver.HttpServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.KnowledgeBaseStub
import com.zoho.livechat.android.modules.knowledgebase.KnowledgeBaseStub.waitFor
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import com.zoho.salesiqembed.Pages
import com.zoho.salesiqembed.ZohoSalesIQ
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

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SalesIQActivityArticleTest {

    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = KnowledgeBaseStub.start { _, path ->
            when (path) {
                "resources/articles" -> """{"data":[{"id":"a1","title":"How to connect","department_id":"d1"},{"id":"a2","title":"Reset password","department_id":"d1"}]}"""
                "resources/articles/a1" -> """{"data":{"id":"a1","title":"How to connect","department_id":"d1","content":"<p>Tap connect</p>"}}"""
                "resources/articles/a2" -> """{"data":{"id":"a2","title":"Reset password","department_id":"d1","content":"<p>Tap reset</p>"}}"""
                else -> """{"data":{}}"""
            }
        }
        ZohoSalesIQ.init(ApplicationProvider.getApplicationContext<Application>())
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun SalesIQActivity.articlesTab() = getCurrentFragment() as KnowledgeBaseBaseFragment

    private fun SalesIQActivity.shownTitle() =
        (articlesTab().getLastFragment() as? ArticleFragment)?.view?.findViewById<TextView>(R.id.siq_kb_article_title)?.text?.toString()

    @Test
    fun homeOpensTheArticleItWasStartedForOnceThenArticlesOpenByTap() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SalesIQActivity::class.java).putExtra("article_id", "a1")
        val home = Robolectric.buildActivity(SalesIQActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Pages.Articles, home.currentPage())
        waitFor { home.shownTitle() == "How to connect" }
        assertFalse(home.isResourcePending)

        // Back shows the list; the article asked for is not opened a second time.
        home.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.articlesTab().getLastFragment() is ArticlesFragment)

        val list = home.findViewById<RecyclerView>(R.id.siq_kb_articles_list)!!
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        rowWith(list, "Reset password")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { home.shownTitle() == "Reset password" }
    }
}
