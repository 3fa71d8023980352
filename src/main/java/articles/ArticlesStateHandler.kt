package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows a search's progress. kind 0 is the articles list: loading shows while the server is
 * asked, and its answer's rows replace the list. Any other kind only redraws the list's state.
 */
internal class ArticlesStateHandler(
    private val kind: Int,
    private val fragment: ArticlesFragment,
) : FlowCollector<ArticlesViewModel.ArticlesState> {

    override suspend fun emit(value: ArticlesViewModel.ArticlesState) {
        when (kind) {
            0 -> {
                val searching = value.status == ArticlesViewModel.SearchStatus.Initiated
                if (!fragment.searchQuery.isNullOrEmpty()) {
                    fragment.setLoading(searching)
                    if (!searching && value.status != null) {
                        fragment.hasLoadedData = true
                        fragment.refreshResources()
                    }
                }
            }
            else -> fragment.updateViews()
        }
    }
}
