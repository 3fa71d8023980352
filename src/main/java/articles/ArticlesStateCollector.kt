/*
 * Collects the flow currently held in articlesState into an ArticlesStateHandler built with 0 and
 * the fragment. The flow is read once per call.
 */
package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment

internal class ArticlesStateCollector(private val fragment: ArticlesFragment) {
    suspend fun collect() = fragment.viewModel.articlesState.value.collect(ArticlesStateHandler(0, fragment))
}
