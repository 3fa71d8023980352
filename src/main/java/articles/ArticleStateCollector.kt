/*
 * Collects the flow held in resourceState with collectLatest, so each new emission cancels the
 * ArticleStateLoader still handling the previous one.
 */
package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import kotlinx.coroutines.flow.collectLatest

internal class ArticleStateCollector(private val fragment: ArticlesFragment) {
    suspend fun collect() = fragment.viewModel.resourceState.value.collectLatest(ArticleStateLoader(fragment))
}
