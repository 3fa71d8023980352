/*
 * Handles a chosen resource: error results go to openResource, data results open the article by
 * its id, and any other result type is ignored.
 */
package articles

import androidx.lifecycle.viewModelScope
import app.resource.ErrorResource
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import kotlinx.coroutines.launch
import tasks.ArticleViewTask

internal class ResourceResultHandler(private val fragment: ArticlesFragment) : (SalesIQResource) -> Unit {
    override fun invoke(result: SalesIQResource) {
        with(fragment) {
            when (result) {
                is ErrorResource -> openResource(result)
                is SalesIQResource.Data -> {
                    // An ArticleViewTask for this id is launched in the view model scope only
                    // while a search is active. It is not awaited, so the article opens right
                    // away.
                    if (isSearchActive) {
                        val model = viewModel
                        val articleId = result.id
                        model.viewModelScope.launch { ArticleViewTask(model, articleId).execute() }
                    }
                    // This pairs with the skipQueryChange check in SearchQueryHandler. It becomes
                    // true only while a search is active and is reset to false otherwise.
                    skipQueryChange = isSearchActive
                    val activity = getSalesIQActivity()
                    // Clears any resource the host activity still holds as pending. When the
                    // fragment has no such activity, this step is skipped.
                    if (activity != null) {
                        activity.pendingResource = null
                        activity.isResourcePending = false
                    }
                    openArticle(result.id)
                }

                else -> {}
            }
        }
    }
}
