package com.zoho.livechat.android.modules.knowledgebase

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.KnowledgeBaseStub.waitFor
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.KnowledgeBaseBaseFragment
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class KnowledgeBaseScreensTest {

    private lateinit var server: HttpServer
    private val requests = Collections.synchronizedList(ArrayList<String>())

    private val list = """{"data":[
        {"id":"a1","title":"How to connect","department_id":"d1","enabled":true,"category":{"id":"c1","name":"General"},"stats":{"viewed":3,"liked":2,"disliked":1}},
        {"id":"a2","title":"Reset password","department_id":"d1","enabled":true,"category":{"id":"c1","name":"General"},"stats":{"viewed":1,"liked":0,"disliked":0}}]}"""

    @Before
    fun setUp() {
        server = KnowledgeBaseStub.start { exchange, path ->
            requests.add(exchange.requestMethod + " " + path + (exchange.requestURI.rawQuery?.let { "?$it" } ?: ""))
            when {
                exchange.requestMethod == "GET" && path == "resources/articles" ->
                    if (exchange.requestURI.rawQuery?.contains("search_key=pass") == true)
                        """{"data":[{"id":"a2","title":"Reset password","department_id":"d1"}]}"""
                    else list
                exchange.requestMethod == "GET" && path == "resources/articles/a1" ->
                    """{"data":{"id":"a1","title":"How to connect","department_id":"d1","content":"<p>Tap connect</p>","stats":{"viewed":4,"liked":2,"disliked":1}}}"""
                exchange.requestMethod == "POST" && path.startsWith("resources/articles/a1/") -> {
                    val request = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString())
                    assertTrue(request.isJsonObject)
                    if (path.endsWith("/liked")) """{"data":{"viewed":4,"liked":3,"disliked":1}}"""
                    else """{"data":{"viewed":5,"liked":2,"disliked":1}}"""
                }
                else -> """{"error":{"code":404,"message":"not found"}}"""
            }
        }
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /** Shows [fragment] in a screen of the app's theme. */
    private fun <F : Fragment> show(fragment: F): F {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.solredex.pk.R.style.Theme_App_NoActionBar)
        val activity = controller.setup().get()
        val container = android.widget.FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun listsSearchesAndOpensArticlesInTheTab() {
        val base = show(KnowledgeBaseBaseFragment())

        val articles = base.getArticlesFragment()!!
        waitFor { articles.resourcesAdapter.itemCount == 2 }
        assertEquals(true, base.isArticlesVisible())

        // A search asks the server and shows its answer.
        articles.requireView().findViewById<EditText>(R.id.siq_kb_search_field)!!.setText("pass")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        waitFor { articles.resourcesAdapter.resources.map { it.id } == listOf("a2") }
        assertTrue(requests.any { it.contains("search_key=pass") })

        articles.requireView().findViewById<EditText>(R.id.siq_kb_search_field)!!.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        waitFor { articles.resourcesAdapter.itemCount == 2 }

        articles.openArticle("a1")
        shadowOf(Looper.getMainLooper()).idle()
        val article = base.getLastFragment() as ArticleFragment
        waitFor { article.view?.findViewById<TextView>(R.id.siq_kb_article_title)?.text == "How to connect" }
        assertTrue(base.onBackPressed())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(base.getLastFragment() is ArticlesFragment)
    }

    @Test
    fun opensAnArticleByIdAndTakesOneReaction() {
        val fragment = show(ArticleFragment.newInstance("a1"))
        waitFor { fragment.currentData()?.content == "<p>Tap connect</p>" }
        waitFor { requests.any { it == "POST resources/articles/a1/viewed" } }
        assertEquals("2", fragment.likeCountView.text.toString())

        fragment.likeFeedbackView!!.performClick()
        fragment.dislikeFeedbackView!!.performClick()
        waitFor { requests.any { it == "POST resources/articles/a1/liked" } }
        assertTrue(requests.none { it == "POST resources/articles/a1/disliked" })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        assertEquals("3", fragment.likeCountView.text.toString())
        assertEquals(View.VISIBLE, fragment.thanksFeedbackView.visibility)
    }
}
