/*
 * Writes an article's content to a file, creating the directory first; failures are logged and
 * returned in the Result.
 */
package app.knowledgebase

import com.zoho.livechat.android.modules.knowledgebase.data.datasources.local.entities.ArticleEntity
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class ArticleContentWriter(
    private val directory: File,
    private val file: File,
    private val article: ArticleEntity
) {

    suspend fun CoroutineScope.write() = Result.runCatching {
        if(!directory.exists()) {
            directory.mkdirs()
        }
        // Null content throws here, becoming a logged failure.
        file.writeText(article.content!!)
    }.onFailure(LiveChatUtil::log)
}
