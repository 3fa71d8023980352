package com.zoho.livechat.android.modules.knowledgebase

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ArticlesActivityTest {

    @Test
    fun showsTheArticleNamedByTheExtra() {
        AppContextHolder.application = ApplicationProvider.getApplicationContext()
        val intent = Intent(ApplicationProvider.getApplicationContext(), ArticlesActivity::class.java)
            .putExtra("article_id", "a9")
        val controller = Robolectric.buildActivity(ArticlesActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.siq_kb_article_container)
        assertTrue(fragment is ArticleFragment)
        assertEquals("a9", (fragment as ArticleFragment).articleId)
    }

    @Test
    fun closesWithoutAnArticle() {
        val controller = Robolectric.buildActivity(ArticlesActivity::class.java).setup()
        assertTrue(controller.get().isFinishing)
    }
}
