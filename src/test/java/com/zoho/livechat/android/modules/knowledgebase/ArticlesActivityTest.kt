package com.zoho.livechat.android.modules.knowledgebase

import android.app.Application
import android.content.Intent
import android.widget.TextView
import chat.ChatTestHost
import chat.ChatTestHost.waitFor
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * ArticlesActivity, for article links from chats and widgets. No built code starts it: the
 * articles tab opens articles in place (KnowledgeBaseScreensTest), and the chat's article cards
 * that start it (`app/chat/dispatch/ClickHandler` kinds 7–8, `app/callbacks/LambdaDispatcher`) are
 * on the build's exclusion list. So this test starts it directly.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ArticlesActivityTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    @After
    fun tearDown() {
        ChatTestHost.stop()
    }

    @Test
    fun showsTheArticleNamedByTheExtra() {
        val intent = Intent(ChatTestHost.application, ArticlesActivity::class.java).putExtra("article_id", "art_modes")
        val screen = Robolectric.buildActivity(ArticlesActivity::class.java, intent).setup().visible().get()
        waitFor("the article from the chat server") { screen.findViewById<TextView>(R.id.siq_kb_article_title)?.text?.toString() == "Rule mode and global mode" }
    }

    @Test
    fun closesWithoutAnArticle() {
        val controller = Robolectric.buildActivity(ArticlesActivity::class.java).setup()
        assertTrue(controller.get().isFinishing)
    }
}
