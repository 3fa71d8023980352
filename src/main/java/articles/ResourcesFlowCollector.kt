/*
 * Collects the flow currently held in resourcesFlow into an ExceptionalIdsCollector for the
 * fragment.
 */
package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment

internal class ResourcesFlowCollector(private val fragment: ArticlesFragment) {
    suspend fun collect() =
        fragment.viewModel.resourcesFlow.value.collect(ExceptionalIdsCollector(fragment))
}
