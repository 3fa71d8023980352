package com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import com.zoho.livechat.android.modules.knowledgebase.data.repositories.ArticlesRepository
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * The articles tab: the department's and category's stored articles, kept in step with the chat
 * server, and the search over them. Search asks the server once per query; the stored articles
 * that match but that the server did not return are shown after its results.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ArticlesViewModel(
    val repository: ArticlesRepository,
    val departmentId: String?,
    val categoryId: String?,
    val language: String?,
) : ViewModel() {

    /** The outcome of the sync with the server: whether it finished and whether it brought any article. */
    data class DataSync(val isSynced: Boolean, val gotData: Boolean)

    enum class SearchStatus { Initiated, Completed, Failed }

    /** The list shown without a query. */
    data class ResourceState(
        val isLoading: Boolean,
        val resources: List<SalesIQResource.Data>,
    )

    /** The server's answer to one query. */
    data class SearchResult(
        val query: String,
        val resources: List<SalesIQResource.Data>,
        val error: Throwable? = null,
    )

    /** The search as the articles list follows it. */
    data class ArticlesState(val status: SearchStatus?)

    /** The stored articles of this department and category, null until first read. */
    val localResources = MutableStateFlow<List<SalesIQResource.Data>?>(null)

    /** Local-search hits, when the server cannot be asked. */
    var localSearchResults: MutableList<SalesIQResource.Data>? = null

    val dataSync = lazy { MutableStateFlow<DataSync?>(null) }

    val resourceState: Lazy<StateFlow<ResourceState>> = lazy { resourceStateFlow.asStateFlow() }
    private val resourceStateFlow = MutableStateFlow(ResourceState(isLoading = true, resources = emptyList()))

    /** The queries the server has answered, so none is asked twice. */
    val searchedQueries: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    private val searchResults = Collections.synchronizedMap(HashMap<String, SearchResult>())

    val searchStatus = lazy { MutableStateFlow<SearchStatus?>(null) }
    val searchResultState = lazy { MutableStateFlow<SearchResult?>(null) }
    var searchJob: Job? = null

    /** The query being shown; [resourcesFlow] follows it. */
    private val currentQuery = MutableStateFlow<String?>(null)
    private val exceptionalQuery = MutableStateFlow<Pair<String, Boolean>?>(null)

    /** The server's hits for the current query, as stored (so reactions and views show). */
    val resourcesFlow: Lazy<Flow<List<SalesIQResource.Data>>> = lazy {
        exceptionalQuery.filterNotNull().flatMapLatest { (query, isLocal) ->
            if (isLocal) {
                flowOf(emptyList())
            } else {
                searchResultState.value.filterNotNull()
                    .map { if (it.query == query) it.resources.map { data -> data.id } else emptyList() }
                    .flatMapLatest { ids -> repository.observeArticlesByIds(ids) }
            }
        }.catch { emit(emptyList()) }
    }

    /** The stored articles matching the query that the server's answer left out. */
    val loadedResources = lazy { MutableStateFlow<List<SalesIQResource.Data>?>(null) }
    var exceptionalArticlesJob: Job? = null

    val articlesState: Lazy<Flow<ArticlesState>> = lazy { articlesStateFlow }
    private val articlesStateFlow = MutableStateFlow(ArticlesState(null))

    init {
        viewModelScope.launch {
            repository.observeArticles(departmentId, categoryId).collect { resources ->
                localResources.value = resources
                resourceStateFlow.value = resourceStateFlow.value.copy(resources = resources)
            }
        }
        sync()
    }

    /** Refreshes the stored articles from the server; without a server the stored ones stand. */
    fun sync() {
        if (!canLoadArticles()) {
            resourceStateFlow.value = resourceStateFlow.value.copy(isLoading = false)
            dataSync.value.value = DataSync(isSynced = false, gotData = false)
            return
        }
        resourceStateFlow.value = resourceStateFlow.value.copy(isLoading = true)
        viewModelScope.launch {
            val result = repository.syncArticles(departmentId, categoryId, language)
            resourceStateFlow.value = resourceStateFlow.value.copy(isLoading = false)
            dataSync.value.value = DataSync(isSynced = result.isSuccess, gotData = result.getOrDefault(false))
        }
    }

    /** Whether the chat server can be asked for articles. */
    fun canLoadArticles(): Boolean = repository.canReachServer()

    /** Points [resourcesFlow] at [query]'s answer, or at nothing for a local search. */
    fun getExceptionalIds(query: String, isLocalSearch: Boolean) {
        exceptionalQuery.value = query to isLocalSearch
    }

    /** Shows the stored answer for [query] if the server already gave one. */
    fun invokeQueryChange(query: String) {
        currentQuery.value = query
        val known = searchResults[query]
        if (known != null) {
            searchResultState.value.value = known
            articlesStateFlow.value = ArticlesState(SearchStatus.Completed)
        }
    }

    internal fun onSearchStarted() {
        articlesStateFlow.value = ArticlesState(SearchStatus.Initiated)
    }

    internal fun onSearchFinished(result: SearchResult) {
        if (result.error == null) {
            searchResults[result.query] = result
            searchedQueries.add(result.query)
        }
        // Only the answer to the query still shown reaches the screen.
        if (currentQuery.value == null || currentQuery.value == result.query) {
            searchResultState.value.value = result
            articlesStateFlow.value =
                ArticlesState(if (result.error == null) SearchStatus.Completed else SearchStatus.Failed)
        }
    }

    companion object {
        const val ARG_DEPARTMENT_ID = "department_id"
        const val ARG_CATEGORY_ID = "category_id"
        const val ARG_LANGUAGE = "language"

        /** Builds the view model for [owner], reading the department, category and language from [arguments]. */
        @JvmStatic
        fun provideFactory(owner: SavedStateRegistryOwner, arguments: Bundle?): ViewModelProvider.Factory =
            object : AbstractSavedStateViewModelFactory(owner, arguments) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                    ArticlesViewModel(
                        ArticlesRepository.getInstance(),
                        handle.get<String>(ARG_DEPARTMENT_ID),
                        handle.get<String>(ARG_CATEGORY_ID),
                        handle.get<String>(ARG_LANGUAGE),
                    ) as T
            }
    }
}
