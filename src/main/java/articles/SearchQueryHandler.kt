/*
 * Applies one search-box query change to the fragment after a 500 ms wait. It drops text that is
 * too short, honours the one-shot skip flag and stores the trimmed query. A non-empty query starts
 * the remote and local searches plus the flow observers that feed results; an empty one clears
 * results and stops those observers. Jobs are kept on the fragment and view model, so each later
 * call can cancel or reuse the earlier ones.
 */
package articles

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.QuerySearchTask
import coroutines.ApplicationScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SearchQueryHandler(
    private val query: String?,
    private val fragment: ArticlesFragment
) {

    suspend fun handle() {
        // If the coroutine running this handler is cancelled during the wait, it stops before any
        // state changes.
        delay(500L)

        val trimmed = query?.trim()
        // Example: with minSearchLength 3, "  ab " trims to "ab" (length 2) and returns untouched.
        // Null and blank queries pass this check and are handled as empty below.
        if (trimmed != null && trimmed.isNotEmpty() && trimmed.length < fragment.minSearchLength) {
            return
        }

        var queryText = query?.trim()

        with(fragment) {
            // Swallows one query change after an article is opened. In embedded mode the flag
            // stays set until child fragments exist or the list's view is made again (back from the article).
            if (skipQueryChange) {
                val hasCarouselItems =
                    isEmbedded && childFragmentManager.fragments.isNotEmpty()
                if (hasCarouselItems || !isEmbedded) {
                    skipQueryChange = false
                }
                return
            }

            // The stored query is trimmed, so "  x " and "x" count as the same query, and a blank
            // query becomes "".
            searchQuery = queryText

            val isQueryEmpty = queryText.isNullOrEmpty()
            // The adapter refreshes only when emptiness flips, not on every keystroke.
            if (resourcesAdapter.isQueryEmpty != isQueryEmpty) {
                resourcesAdapter.isQueryEmpty = isQueryEmpty
                resourcesAdapter.refresh(true)
            }

            if (!queryText.isNullOrEmpty()) {
                queryJob?.cancel()

                // Start a new search unless this query was already searched
                val model = viewModel
                // searchedQueries keeps a repeated query from launching QuerySearchTask again. The
                // task runs in ApplicationScope rather than lifecycleScope, and only a later new
                // query cancels it through searchJob.
                if (queryText.isNotEmpty() && !model.searchedQueries.contains(queryText)) {
                    model.searchStatus.value.value = ArticlesViewModel.SearchStatus.Initiated
                    model.searchJob?.cancel()
                    model.searchJob = ApplicationScope.launch { QuerySearchTask(model, queryText).execute() }
                }

                viewModel.getExceptionalIds(queryText, isLocalSearch())

                // Local search filters localResources by case-insensitive title match, and nothing
                // is shown when localResources is null. Remote search hands the query to the view
                // model.
                if (isLocalSearch()) {
                    val errorList = viewModel.localResources.value?.filter { it.title.contains(queryText, true) }
                    if (errorList != null) {
                        showFilteredResources(errorList)
                    }
                } else {
                    viewModel.invokeQueryChange(queryText)
                }

                // Each observer job is restarted only when it is missing or no longer active, so
                // repeated queries reuse a running collector instead of stacking new ones.
                if (articleSearchJob?.isActive != true) {
                    articleSearchJob?.cancel()
                    articleSearchJob = lifecycleScope.launch { ArticleSearchJob(fragment).execute() }
                }

                if (resourcesJob?.isActive != true) {
                    resourcesJob?.cancel()
                    resourcesJob = lifecycleScope.launch { ResourcesFlowObserver(fragment).observe() }

                    // The articles-state observer starts only alongside a newly started resources
                    // observer, for remote search, and when the view model allows loading
                    // articles.
                    if (!isLocalSearch() && viewModel.canLoadArticles()) {
                        if (articlesStateJob?.isActive != true) {
                            articlesStateJob?.cancel()
                            articlesStateJob = lifecycleScope.launch { ArticlesStateObserver(fragment).observe() }
                        }
                    }
                }
            } else {
                // An empty or null query clears the search result. Local search also empties its
                // result list, stops both observers and resets the views.
                viewModel.searchResultState.value.value = null
                if (isLocalSearch()) {
                    val items = viewModel.localSearchResults
                    items?.clear()

                    resourcesJob?.cancel()
                    articlesStateJob?.cancel()

                    resetViews()

                    if (resourcesJob?.isActive == true) {
                        resourcesJob?.cancel()
                    }
                    if (articlesStateJob?.isActive == true) {
                        articlesStateJob?.cancel()
                    }
                }

                // For an empty query, the article search job is stopped in both local and remote
                // modes.
                if (articleSearchJob?.isActive == true) {
                    articleSearchJob?.cancel()
                }
            }
        }
    }
}
