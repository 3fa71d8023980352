package mapper

import com.google.gson.Gson
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.ArticleResponse
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.entities.Resource

/**
 * Converts between the server's articles, the stored rows and the articles the screens use.
 * JSON columns are read and written with the given Gson.
 */
object ArticleConverter {

    /** [withoutContent] leaves the article's HTML out, for long lists that show only titles. */
    @JvmStatic
    fun toData(entity: ArticleEntity, gson: Gson, withoutContent: Boolean): SalesIQResource.Data =
        SalesIQResource.Data(
            id = entity.id,
            title = entity.title ?: entity.publishedTitle ?: "",
            type = entity.type,
            categoryId = entity.categoryId,
            categoryName = entity.categoryName,
            departmentId = entity.departmentId,
            language = entity.language?.let { runCatching { gson.fromJson(it, SalesIQResource.Language::class.java) }.getOrNull() },
            createdTime = entity.createdTime,
            modifiedTime = entity.modifiedTime,
            publicUrl = entity.publicUrl,
            stats = entity.stats?.let { runCatching { gson.fromJson(it, SalesIQResource.Stats::class.java) }.getOrNull() },
            content = if (withoutContent) null else entity.content,
            ratedType = entity.ratedType?.let { runCatching { gson.fromJson(it, Resource.ArticleAction::class.java)?.type }.getOrNull() },
            lastViewedTime = entity.lastViewedTime,
            recentlyViewedTimeFromSearch = entity.recentlyViewedTimeFromSearch,
            localFilePath = entity.localMeta?.articleLocalFilePath,
        )

    @JvmStatic
    fun toDataList(entities: List<ArticleEntity>, gson: Gson, withoutContent: Boolean): List<SalesIQResource.Data> =
        entities.map { toData(it, gson, withoutContent) }

    /** A row for the server's article; the visitor's own columns start empty. */
    @JvmStatic
    fun toEntity(response: ArticleResponse, gson: Gson): ArticleEntity? {
        val id = response.id ?: return null
        return ArticleEntity(
            id,
            response.category?.id,
            response.category?.name,
            response.title,
            null,
            response.type,
            response.enabled,
            null,
            response.creator?.let { gson.toJson(it) },
            response.modifier?.let { gson.toJson(it) },
            response.departmentId,
            response.language?.let { gson.toJson(it) },
            response.createdTime,
            response.modifiedTime,
            response.publicUrl,
            response.title,
            response.stats?.let { gson.toJson(it) },
            response.content,
            null,
            null,
            null,
            null,
        )
    }

    /** The reaction as the `rated_type` column stores it. */
    @JvmStatic
    fun ratedTypeJson(gson: Gson, type: String): String = gson.toJson(Resource.ArticleAction(type))
}
