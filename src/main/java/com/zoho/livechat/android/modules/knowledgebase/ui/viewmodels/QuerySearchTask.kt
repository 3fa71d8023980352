package com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels

/**
 * Asks the chat server for the articles matching [query] and hands the answer to [model]; a
 * failed search is reported as such and the query may be asked again.
 */
class QuerySearchTask(private val model: ArticlesViewModel, private val query: String) {

    suspend fun execute() {
        model.onSearchStarted()
        val result = model.repository.searchArticles(query, model.departmentId, model.language)
        val searchResult = ArticlesViewModel.SearchResult(query, result.getOrDefault(emptyList()), result.exceptionOrNull())
        model.onSearchFinished(searchResult)
        model.searchStatus.value.value =
            if (result.isSuccess) ArticlesViewModel.SearchStatus.Completed else ArticlesViewModel.SearchStatus.Failed
    }
}
