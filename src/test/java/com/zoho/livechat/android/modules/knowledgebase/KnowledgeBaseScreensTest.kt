package com.zoho.livechat.android.modules.knowledgebase

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.ChatTestHost
import chat.ChatTestHost.rowWith
import chat.ChatTestHost.tapShown
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.time.Duration

/** The knowledge base, from the app's start: the chat home's articles tab, its search, an article and its feedback. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@LooperMode(LooperMode.Mode.PAUSED)
class KnowledgeBaseScreensTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    /** Runs the main looper, its clock going on (the search waits for a pause in typing), until [condition] holds; fails after 10 s. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The article [id]'s counts as the chat server gives them to any visitor. */
    private fun serverStats(id: String): JsonObject {
        val server = ChatTestHost.server
        val request = Request.Builder().url(server.baseUrl() + server.screenName() + "/resources/articles/" + id).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data").getAsJsonObject("stats")
    }

    /** The articles tab's list (a new one each time the tab's list comes back). */
    private fun SalesIQActivity.articlesList(): RecyclerView? = findViewById(R.id.siq_kb_articles_list)

    private fun SalesIQActivity.articleTitle(): String? = findViewById<TextView>(R.id.siq_kb_article_title)?.takeIf { it.isShown }?.text?.toString()

    @Test
    fun articlesTabListsSearchesOpensAnArticleAndSendsOneReaction() {
        // the chat home opened from the app's launcher; a tap on its articles tab
        val home = ChatTestHost.openHome().get()
        val tabs = home.binding.tabLayout
        tapShown((0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == home.getString(R.string.siq_tab_articles) }.view)

        // The portal's articles in the app's language, from the chat server.
        val list = home.articlesList()!!
        waitFor("the portal's articles") { rowWith(list, "Connecting for the first time") != null && rowWith(list, "Buying a VIP plan") != null }
        assertNull(rowWith(list, "第一次连接"))

        // A search typed in the tab's field shows the server's hits.
        val field = home.findViewById<EditText>(R.id.siq_kb_search_field)!!
        assertTrue(field.isShown && field.height > 0 && field.hint.isNotEmpty())
        field.setText("devices")
        waitFor("the search's hits") { rowWith(list, "Using your account on several devices") != null && rowWith(list, "Buying a VIP plan") == null }

        // A tap on a hit opens the article in the tab, its text from the server.
        tapShown(rowWith(list, "Using your account on several devices")!!)
        waitFor("the article") { home.articleTitle() == "Using your account on several devices" }
        val content = home.findViewById<WebView>(R.id.siq_kb_article_content)!!
        waitFor("the article's text") { shadowOf(content).lastLoadDataWithBaseURL?.data?.contains("remove one to free its place") == true }
        waitFor("the view counted on the server") { serverStats("art_devices")["viewed"].asInt > 0 }

        // One reaction is taken: the like reaches the server, then the bar thanks and offers no dislike.
        val like = home.findViewById<View>(R.id.siq_kb_article_like)!!
        waitFor("the feedback bar") { like.isShown && like.width > 0 }
        tapShown(like)
        waitFor("the like on the server") { serverStats("art_devices")["liked"].asInt == 1 }
        waitFor("the thanks") { home.findViewById<View>(R.id.siq_kb_article_thanks)!!.isShown }
        assertEquals("1", home.findViewById<TextView>(R.id.siq_kb_article_like_count)!!.text.toString())
        assertTrue(!home.findViewById<View>(R.id.siq_kb_article_dislike)!!.isShown)
        assertEquals(0, serverStats("art_devices")["disliked"].asInt)

        // Back gives the search's hits again, and the field searches on.
        home.onBackPressedDispatcher.onBackPressed()
        waitFor("the hits again") { home.articleTitle() == null && home.articlesList()?.let { rowWith(it, "Using your account on several devices") } != null }
        home.findViewById<EditText>(R.id.siq_kb_search_field)!!.setText("refund")
        waitFor("the next search's hits") { home.articlesList()?.let { rowWith(it, "Refunds and unpaid orders") } != null }
    }
}
