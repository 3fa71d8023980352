package com.zoho.livechat.android.modules.knowledgebase.data.datasources.local

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Reads and writes the `articles` table. Every write bumps [version], so the flows read again
 * and emit the table's new contents.
 */
class ArticlesDao(private val database: KnowledgeBaseDatabase) {

    private val version = MutableStateFlow(0L)

    private fun changed() {
        version.value = version.value + 1
    }

    /** Inserts the articles, replacing rows with the same id but keeping what the visitor did with them. */
    fun upsert(articles: List<ArticleEntity>) {
        if (articles.isEmpty()) return
        val db = database.writableDatabase
        db.beginTransaction()
        try {
            for (article in articles) {
                val existing = query(db, "SELECT * FROM articles WHERE id = ?", arrayOf(article.id)).firstOrNull()
                val values = article.toContentValues(existing)
                db.insertWithOnConflict("articles", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        changed()
    }

    fun getArticle(id: String): ArticleEntity? =
        query(database.readableDatabase, "SELECT * FROM articles WHERE id = ?", arrayOf(id)).firstOrNull()

    fun observeArticle(id: String): Flow<ArticleEntity?> = observe { getArticle(id) }

    /** The enabled articles of a department and category; a null filter matches any. */
    fun getArticles(departmentId: String?, categoryId: String?): List<ArticleEntity> =
        query(
            database.readableDatabase,
            "SELECT * FROM articles WHERE (? IS NULL OR department_id = ?) AND (? IS NULL OR category_id = ?) " +
                "AND (enabled IS NULL OR enabled = 1) ORDER BY modified_time DESC",
            arrayOf(departmentId, departmentId, categoryId, categoryId)
        )

    fun observeArticles(departmentId: String?, categoryId: String?): Flow<List<ArticleEntity>> =
        observe { getArticles(departmentId, categoryId) }

    /** The cached articles whose title holds [query], ignoring case, leaving out [excludedIds]. */
    fun searchArticles(query: String, excludedIds: List<String>, departmentId: String?): List<ArticleEntity> {
        val pattern = "%" + query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
        return query(
            database.readableDatabase,
            "SELECT * FROM articles WHERE title LIKE ? ESCAPE '\\' AND (? IS NULL OR department_id = ?) " +
                "ORDER BY recently_viewed_time_from_search DESC, last_viewed_time DESC",
            arrayOf(pattern, departmentId, departmentId)
        ).filter { it.id !in excludedIds }
    }

    fun getArticlesByIds(ids: List<String>): List<ArticleEntity> {
        if (ids.isEmpty()) return emptyList()
        val byId = query(
            database.readableDatabase,
            "SELECT * FROM articles WHERE id IN (" + ids.joinToString(",") { "?" } + ")",
            ids.toTypedArray()
        ).associateBy { it.id }
        return ids.mapNotNull { byId[it] }
    }

    fun observeArticlesByIds(ids: List<String>): Flow<List<ArticleEntity>> = observe { getArticlesByIds(ids) }

    fun updateLastViewedTime(id: String, time: Long) =
        update("UPDATE articles SET last_viewed_time = ? WHERE id = ?", arrayOf(time, id))

    fun updateRatedType(id: String, ratedType: String?) =
        update("UPDATE articles SET rated_type = ? WHERE id = ?", arrayOf(ratedType, id))

    fun updateStats(id: String, stats: String?) =
        update("UPDATE articles SET stats = ? WHERE id = ?", arrayOf(stats, id))

    fun updateRecentlyViewedTimeFromSearch(id: String, time: Long) =
        update("UPDATE articles SET recently_viewed_time_from_search = ? WHERE id = ?", arrayOf(time, id))

    /** Drops the articles the visitor never viewed, searched for or rated. */
    fun deleteUnused() {
        database.writableDatabase.execSQL(
            "DELETE FROM articles WHERE last_viewed_time IS NULL AND recently_viewed_time_from_search IS NULL AND rated_type IS NULL"
        )
        changed()
    }

    private fun update(sql: String, args: Array<Any?>) {
        database.writableDatabase.execSQL(sql, args)
        changed()
    }

    private fun <T> observe(read: () -> T): Flow<T> =
        version.map { read() }.distinctUntilChanged().flowOn(Dispatchers.IO)

    private fun query(db: SQLiteDatabase, sql: String, args: Array<String?>): List<ArticleEntity> {
        // rawQuery takes only non-null arguments, so a null one is bound as SQL NULL through the
        // compiled statement's cursor factory instead.
        val cursor = db.rawQueryWithFactory({ _, driver, table, program ->
            args.forEachIndexed { index, value ->
                if (value == null) program.bindNull(index + 1) else program.bindString(index + 1, value)
            }
            android.database.sqlite.SQLiteCursor(driver, table, program)
        }, sql, emptyArray(), "articles")
        return cursor.use { c -> generateSequence { if (c.moveToNext()) c.toEntity() else null }.toList() }
    }

    private fun Cursor.string(column: String): String? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    private fun Cursor.long(column: String): Long? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getLong(it) }

    private fun Cursor.toEntity(): ArticleEntity = ArticleEntity(
        string("id")!!,
        string("category_id"),
        string("category_name"),
        string("title"),
        string("titles"),
        string("type"),
        long("enabled")?.let { it == 1L },
        string("channels"),
        string("creator"),
        string("modifier"),
        string("department_id"),
        string("language"),
        long("created_time"),
        long("modified_time"),
        string("public_url"),
        string("published_title"),
        string("stats"),
        string("content"),
        string("rated_type"),
        long("last_viewed_time"),
        long("recently_viewed_time_from_search"),
        string("local_meta_article_local_file_path")?.let { ArticleEntity.LocalMeta(it) }
    )

    private fun ArticleEntity.toContentValues(existing: ArticleEntity?): ContentValues = ContentValues().apply {
        put("id", id)
        put("category_id", categoryId)
        put("category_name", categoryName)
        put("title", title)
        put("titles", titles)
        put("type", type)
        put("enabled", enabled?.let { if (it) 1 else 0 })
        put("channels", channels)
        put("creator", creator)
        put("modifier", modifier)
        put("department_id", departmentId)
        put("language", language)
        put("created_time", createdTime)
        put("modified_time", modifiedTime)
        put("public_url", publicUrl)
        put("published_title", publishedTitle)
        put("stats", stats ?: existing?.stats)
        // A list answer carries no content: the content fetched earlier stays.
        put("content", content ?: existing?.content)
        put("rated_type", ratedType ?: existing?.ratedType)
        put("last_viewed_time", lastViewedTime ?: existing?.lastViewedTime)
        put("recently_viewed_time_from_search", recentlyViewedTimeFromSearch ?: existing?.recentlyViewedTimeFromSearch)
        put("local_meta_article_local_file_path", (localMeta ?: existing?.localMeta)?.articleLocalFilePath)
    }
}
