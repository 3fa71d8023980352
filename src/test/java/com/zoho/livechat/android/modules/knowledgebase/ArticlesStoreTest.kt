package com.zoho.livechat.android.modules.knowledgebase

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.resource.UserReaction
import app.util.AppContextHolder
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.ArticlesDao
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.KnowledgeBaseDatabase
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.ArticleResponse
import com.zoho.livechat.android.modules.knowledgebase.data.repositories.ArticlesRepository
import app.network.JsonConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import mapper.ArticleConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ArticlesStoreTest {

    private fun article(id: String, title: String, dept: String = "d1") = ArticleConverter.toEntity(
        ArticleResponse(
            id = id, title = title, departmentId = dept, enabled = true,
            category = ArticleResponse.Category("c1", "General"),
            stats = ArticleResponse.Stats(3, 2, 1),
        ),
        JsonConfig.gson
    )!!

    @Test
    fun storesSearchesAndRecordsReactions() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.application = app
        val dao = ArticlesDao(KnowledgeBaseDatabase(app))
        dao.upsert(listOf(article("a1", "How to connect"), article("a2", "Reset password"), article("a3", "Connect on iOS", "d2")))
        val repository = ArticlesRepository(app, dao)

        assertEquals(listOf("a1", "a2"), repository.observeArticles("d1", null).first().map { it.id }.sorted())
        assertEquals(listOf("a1", "a3"), repository.searchLocalArticles("CONNECT", emptyList(), null).map { it.id }.sorted())
        assertEquals(listOf("a3"), repository.searchLocalArticles("connect", listOf("a1"), null).map { it.id })
        assertEquals(2, repository.observeArticle("a1").first()?.stats?.liked)

        // No chat server is set: the like is kept locally and the call fails.
        PreferenceAccessors.remove(PreferenceKey.ServerUrl)
        assertTrue(!repository.canReachServer())
        val result = repository.recordReaction("a1", null, UserReaction.Liked, null)
        assertTrue(result.isFailure)
        assertEquals("liked", repository.observeArticle("a1").first()?.ratedType)

        dao.upsert(listOf(article("a1", "How to connect (new)")))
        val updated = repository.observeArticle("a1").first()!!
        assertEquals("How to connect (new)", updated.title)
        assertEquals("liked", updated.ratedType)

        dao.deleteUnused()
        assertEquals(listOf("a1"), repository.observeArticles(null, null).first().map { it.id })
        assertNull(dao.getArticle("a2"))
    }
}
