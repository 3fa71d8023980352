package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel

/**
 * Shows the stored articles as they change. While a query is shown the search's rows stand, so
 * only the loading state follows.
 */
internal fun ArticleStateLoader(fragment: ArticlesFragment): suspend (ArticlesViewModel.ResourceState) -> Unit = { state ->
    fragment.setLoading(state.isLoading)
    if (!state.isLoading || state.resources.isNotEmpty()) {
        fragment.hasLoadedData = true
    }
    if (fragment.searchQuery.isNullOrEmpty()) {
        fragment.refreshResources()
    } else {
        fragment.updateViews()
    }
}
