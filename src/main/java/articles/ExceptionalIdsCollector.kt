/*
 * Receives each list of matching resources. While a search query is set, it restarts the view
 * model's job that runs ArticlesOnIdsTask with the resources' ids and that query. It then records
 * whether loaded resources exist and refreshes the list.
 */
package articles

import androidx.lifecycle.viewModelScope
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import tasks.ArticlesOnIdsTask

internal class ExceptionalIdsCollector(private val fragment: ArticlesFragment) :
    FlowCollector<List<SalesIQResource.Data>> {

    override suspend fun emit(value: List<SalesIQResource.Data>) {
        val fragment = fragment
        fragment.run {
            val query = searchQuery
            if (!query.isNullOrEmpty()) {
                val model = viewModel
                val exceptionalIds = value.map { it.id }
                val currentQuery = searchQuery
                // Cancelling the prior job first keeps at most one id lookup per view model, so a
                // burst of emissions leaves only the latest task running.
                model.exceptionalArticlesJob?.cancel()
                model.exceptionalArticlesJob = model.viewModelScope.launch {
                    ArticlesOnIdsTask(model, exceptionalIds, currentQuery).execute()
                }
            }
            // hasLoadedData is recomputed on every emission, including when the query is empty and
            // no task is launched.
            hasLoadedData = viewModel.loadedResources.value.value != null

            refreshResources()
        }
    }
}
