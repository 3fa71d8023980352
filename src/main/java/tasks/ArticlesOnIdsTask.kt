package tasks

import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel

/**
 * Finds the stored articles matching [query] other than [exceptionalIds] (the ones the server's
 * answer already holds) and puts them in the view model's loaded resources.
 */
class ArticlesOnIdsTask(
    private val model: ArticlesViewModel,
    private val exceptionalIds: List<String>,
    private val query: String?,
) {
    suspend fun execute() {
        val text = query?.trim()
        model.loadedResources.value.value =
            if (text.isNullOrEmpty()) emptyList()
            else model.repository.searchLocalArticles(text, exceptionalIds, model.departmentId)
    }
}
