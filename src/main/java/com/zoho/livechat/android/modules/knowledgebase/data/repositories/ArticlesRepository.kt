package com.zoho.livechat.android.modules.knowledgebase.data.repositories

import android.content.Context
import app.knowledge.ArticleResourceCollector
import app.knowledgebase.ArticleContentWriter
import app.resource.UserReaction
import app.util.AppContextHolder
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.ArticlesDao
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.KnowledgeBaseDatabase
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.KnowledgeBaseApi
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.KnowledgeBaseRemoteDataSource
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import app.network.JsonConfig.gson as JSON_MAPPER
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import mapper.ArticleConverter
import java.io.File

/**
 * The knowledge base's articles: kept in the local table and refreshed from the chat server.
 * Remote failures come back as a failed [Result]; what is stored stays readable offline.
 */
class ArticlesRepository(private val context: Context, private val dao: ArticlesDao) {

    fun canReachServer(): Boolean = KnowledgeBaseRemoteDataSource.isConfigured()

    /** The stored rows of [rows], converted as ArticleResourceCollector's [kind] says. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> converted(rows: Flow<Any?>, kind: Int): Flow<T> =
        flow<Any?> { rows.collect(ArticleResourceCollector(this, ArticleConverter, kind)) }.map { it as T }

    fun observeArticles(departmentId: String?, categoryId: String?): Flow<List<SalesIQResource.Data>> =
        converted(dao.observeArticles(departmentId, categoryId), 4)

    fun observeArticle(id: String): Flow<SalesIQResource.Data?> = converted(dao.observeArticle(id), 0)

    fun observeArticlesByIds(ids: List<String>): Flow<List<SalesIQResource.Data>> =
        converted(dao.observeArticlesByIds(ids), 4)

    /**
     * Fetches every page of the department's and category's articles and stores them; true when
     * any came. Once the server answers, the stored articles the visitor never viewed, searched
     * for or rated are dropped, so articles taken off the server do not linger.
     */
    suspend fun syncArticles(departmentId: String?, categoryId: String?, language: String?): Result<Boolean> =
        withContext(Dispatchers.IO) {
            runCatching {
                var page = 1
                var gotAny = false
                while (true) {
                    val articles = KnowledgeBaseRemoteDataSource.call {
                        getArticles(it, departmentId, categoryId, null, language, page, PAGE_SIZE)
                    }.orEmpty()
                    if (page == 1) dao.deleteUnused()
                    dao.upsert(articles.mapNotNull { ArticleConverter.toEntity(it, JSON_MAPPER) })
                    gotAny = gotAny || articles.isNotEmpty()
                    if (articles.size < PAGE_SIZE) break
                    page++
                }
                gotAny
            }
        }

    /** Searches the server; the found articles are stored and returned in the server's order. */
    suspend fun searchArticles(query: String, departmentId: String?, language: String?): Result<List<SalesIQResource.Data>> =
        withContext(Dispatchers.IO) {
            runCatching {
                val found = KnowledgeBaseRemoteDataSource.call {
                    getArticles(it, departmentId, null, query, language, 1, PAGE_SIZE)
                }.orEmpty()
                val entities = found.mapNotNull { ArticleConverter.toEntity(it, JSON_MAPPER) }
                dao.upsert(entities)
                ArticleConverter.toDataList(dao.getArticlesByIds(entities.map { it.id }), JSON_MAPPER, true)
            }
        }

    /** The stored articles whose titles match [query], other than [excludedIds]. */
    suspend fun searchLocalArticles(query: String, excludedIds: List<String>, departmentId: String?): List<SalesIQResource.Data> =
        withContext(Dispatchers.IO) {
            ArticleConverter.toDataList(dao.searchArticles(query, excludedIds, departmentId), JSON_MAPPER, true)
        }

    /** Fetches the article with its content, stores it and saves the content to a file. */
    suspend fun fetchArticle(id: String, language: String?): Result<SalesIQResource.Data> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = KnowledgeBaseRemoteDataSource.call { getArticle(it, id, language) }
                    ?: throw java.io.IOException("No article $id")
                var entity = ArticleConverter.toEntity(response, JSON_MAPPER)
                    ?: throw java.io.IOException("No article $id")
                if (entity.content != null) {
                    val directory = File(context.filesDir, ARTICLES_DIRECTORY)
                    val file = File(directory, "$id.html")
                    val written = coroutineScope { with(ArticleContentWriter(directory, file, entity)) { write() } }
                    if (written.isSuccess) {
                        entity = entity.withLocalFile(file.absolutePath)
                    }
                }
                dao.upsert(listOf(entity))
                ArticleConverter.toData(dao.getArticle(id) ?: entity, JSON_MAPPER, false)
            }
        }

    /** Marks the article viewed now, locally and, when [fromSearch], as found through search. */
    suspend fun markViewed(id: String, fromSearch: Boolean) = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        if (fromSearch) dao.updateRecentlyViewedTimeFromSearch(id, now) else dao.updateLastViewedTime(id, now)
    }

    /**
     * Sends the visitor's reaction. A like or dislike is kept as the article's rated type, and the
     * server's new counts replace the stored ones.
     */
    suspend fun recordReaction(id: String, language: String?, reaction: UserReaction, visitorId: String?): Result<SalesIQResource.Stats?> =
        withContext(Dispatchers.IO) {
            if (reaction != UserReaction.Viewed) {
                dao.updateRatedType(id, ArticleConverter.ratedTypeJson(JSON_MAPPER, reaction.value))
            }
            runCatching {
                val stats = KnowledgeBaseRemoteDataSource.call {
                    recordAction(it, id, reaction.value, KnowledgeBaseApi.ActionRequest(language, visitorId))
                }
                if (stats != null) dao.updateStats(id, JSON_MAPPER.toJson(stats))
                stats?.let { SalesIQResource.Stats(it.viewed, it.liked, it.disliked) }
            }
        }

    private fun ArticleEntity.withLocalFile(path: String) = ArticleEntity(
        id, categoryId, categoryName, title, titles, type, enabled, channels, creator, modifier,
        departmentId, language, createdTime, modifiedTime, publicUrl, publishedTitle, stats, content,
        ratedType, lastViewedTime, recentlyViewedTimeFromSearch, ArticleEntity.LocalMeta(path)
    )

    companion object {
        private const val PAGE_SIZE = 50
        private const val ARTICLES_DIRECTORY = "siq_articles"

        @Volatile
        private var instance: ArticlesRepository? = null

        @JvmStatic
        fun getInstance(context: Context = AppContextHolder.context): ArticlesRepository =
            instance ?: synchronized(this) {
                instance ?: ArticlesRepository(
                    context.applicationContext,
                    ArticlesDao(KnowledgeBaseDatabase.getInstance(context))
                ).also { instance = it }
            }
    }
}
