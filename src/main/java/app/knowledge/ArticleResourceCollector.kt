/*
 * Converts each value received from a flow of article rows and forwards exactly one converted
 * value to the wrapped collector, picking the conversion by the kind number fixed at construction.
 * Kind 0 and any unmatched kind expect a single nullable ArticleEntity, while kinds 1 to 4 expect
 * a list. Kinds 1 to 4 go through ArticleConverter with the shared gson instance. The fallback
 * branch builds a UI Resource field by field, parsing the columns stored as JSON strings with that
 * same gson.
 */
package app.knowledge

import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.entities.Resource
import app.util.JsonUtils
import app.network.JsonConfig.gson as JSON_MAPPER
import mapper.ArticleConverter
import kotlinx.coroutines.flow.FlowCollector

internal class ArticleResourceCollector(private val downstream: FlowCollector<Any?>, private val mapper: ArticleConverter, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null entity is forwarded as null rather than dropped, so downstream still gets
                // one emission per upstream value.
                val entity = value as ArticleEntity?
                var data: SalesIQResource.Data? = null
                if (entity != null) {
                    data = ArticleConverter.toData(entity, JSON_MAPPER, false)
                }
                downstream.emit(data)
            }
            1, 2, 3 -> {
                // The cast requires a non-null list, and its element type is not checked at
                // runtime, so a wrong element type only fails inside the converter.
                val dataList = ArticleConverter.toDataList(value as List<ArticleEntity>, JSON_MAPPER, false)
                downstream.emit(dataList)
            }
            4 -> {
                // Identical to kinds 1 to 3 except that the last argument passed to toDataList is
                // true instead of false.
                val dataList2 = ArticleConverter.toDataList(value as List<ArticleEntity>, JSON_MAPPER, true)
                downstream.emit(dataList2)
            }
            else -> {
                // Reached for every kind other than 0 to 4, including negative numbers; it
                // produces a Resource instead of SalesIQResource.Data.
                val entity = value as ArticleEntity?
                var resource: Resource? = null
                if (entity != null) {
                    val mapper = JSON_MAPPER
                    val id = entity.getId()
                    val category = Resource.Category(entity.getCategoryId(), entity.getCategoryName())
                    val title = entity.getTitle()
                    val departmentId = entity.getDepartmentId()
                    // Language, creator, modifier and stats are parsed only when their column is
                    // non-null; otherwise that Resource field stays null.
                    val language2: Resource.Language? = if (entity.getLanguage() != null) JsonUtils.fromJson(mapper, entity.getLanguage(), Resource.Language::class.java) else null
                    var user: Resource.User? = if (entity.getCreator() != null) JsonUtils.fromJson(mapper, entity.getCreator(), Resource.User::class.java) else null
                    // The value returned by appendBaseUrlWithImageUrl, not the freshly parsed
                    // user, is what goes into the Resource.
                    val appendedUser = user?.appendBaseUrlWithImageUrl()
                    var user2: Resource.User? = if (entity.getModifier() != null) JsonUtils.fromJson(mapper, entity.getModifier(), Resource.User::class.java) else null
                    val appendedUser2 = user2?.appendBaseUrlWithImageUrl()
                    val createdTime = entity.getCreatedTime()
                    val modifiedTime = entity.getModifiedTime()
                    val publicUrl = entity.getPublicUrl()
                    val stats: Resource.Stats? = if (entity.getStats() != null) JsonUtils.fromJson(mapper, entity.getStats(), Resource.Stats::class.java) else null
                    val content = entity.getContent()
                    val action = JsonUtils.fromJson(mapper, entity.getRatedType(), Resource.ArticleAction::class.java)
                    resource = Resource(id, category, title, departmentId, language2, appendedUser, appendedUser2, createdTime, modifiedTime, publicUrl, stats, content, action)
                }
                downstream.emit(resource)
            }
        }
    }
}
