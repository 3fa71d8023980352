package tasks

import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel

/** Notes that the article [articleId] was opened from a search, so it is kept as recently viewed. */
class ArticleViewTask(private val model: ArticlesViewModel, private val articleId: String) {
    suspend fun execute() {
        model.repository.markViewed(articleId, fromSearch = true)
    }
}
