package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel
import kotlinx.coroutines.flow.combine

/**
 * Keeps the search's rows current while a query is shown: the server's answer, the other stored
 * matches found for it, and the search's status, redrawn whenever any of them changes.
 */
internal class ArticleSearchJob(private val fragment: ArticlesFragment) {

    suspend fun execute() {
        val model = fragment.viewModel
        combine(
            model.searchResultState.value,
            model.loadedResources.value,
            model.searchStatus.value,
        ) { result, _, status -> result to status }
            .collect { (_, status) ->
                if (fragment.searchQuery.isNullOrEmpty()) return@collect
                fragment.setLoading(status == ArticlesViewModel.SearchStatus.Initiated)
                if (status != ArticlesViewModel.SearchStatus.Initiated) {
                    fragment.hasLoadedData = true
                }
                fragment.refreshResources()
            }
    }
}
