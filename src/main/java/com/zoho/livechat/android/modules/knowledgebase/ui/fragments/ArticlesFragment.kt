package com.zoho.livechat.android.modules.knowledgebase.ui.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.viewModels
import articles.ArticleColorProvider
import articles.ArticleStateObserver
import articles.ArticlesViewModelFactoryProvider
import articles.DataSyncCollector
import articles.ResourceResultHandler
import articles.SearchQueryHandler
import articles.ViewModelExtrasProvider
import app.resource.ErrorResource
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import com.zoho.livechat.android.ui.adapters.ResourcesAdapter
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import com.zoho.livechat.android.ui.fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tasks.ArticleViewTask

/**
 * The knowledge base tab: the department's articles, with a search field. Typing searches after
 * a pause (SearchQueryHandler); an article opens inside the tab when the tab hosts it
 * ([KnowledgeBaseBaseFragment]), else in [ArticlesActivity].
 */
class ArticlesFragment : BaseFragment() {

    val viewModel: ArticlesViewModel by viewModels(
        extrasProducer = { ViewModelExtrasProvider(lazy { this }).invoke() as CreationExtras },
        factoryProducer = ArticlesViewModelFactoryProvider(this),
    )

    lateinit var resourcesAdapter: ResourcesAdapter
    var articlesView: RecyclerView? = null
    private var searchField: EditText? = null
    private var emptyView: TextView? = null
    private var progressView: ProgressBar? = null

    /** Queries shorter than this (other than the empty one) are not searched. */
    val minSearchLength = 3
    var searchQuery: String? = null
    var isSearchActive = false
    var skipQueryChange = false
    var isDataSynced = false
    var hasLoadedData = false
    private var isLoading = false

    var queryJob: Job? = null
    var articleSearchJob: Job? = null
    var resourcesJob: Job? = null
    var articlesStateJob: Job? = null

    /** Hosted in the tab's container, where articles open in place. */
    val isEmbedded: Boolean
        get() = parentFragment is KnowledgeBaseBaseFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_kb_fragment_articles, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resourcesAdapter = ResourcesAdapter(ResourceResultHandler(this))
        // A new view (back from an article) gets its rows from the query its field gets back, which is searched again.
        skipQueryChange = false
        val list = ViewCompat.requireViewById<RecyclerView>(view, R.id.siq_kb_articles_list)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = resourcesAdapter
        articlesView = list
        emptyView = view.findViewById(R.id.siq_kb_articles_empty)
        progressView = view.findViewById(R.id.siq_kb_articles_progress)
        val field = ViewCompat.requireViewById<EditText>(view, R.id.siq_kb_search_field)
        searchField = field
        field.apply {
            backgroundTintList = ArticleColorProvider(this@ArticlesFragment, 0).invoke() as ColorStateList
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    onQueryChanged(s?.toString())
                }
            })
        }

        viewLifecycleOwner.lifecycleScope.launch { ArticleStateObserver(this@ArticlesFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.dataSync.value.collect(DataSyncCollector(this@ArticlesFragment)) }
        openPendingResource()
    }

    /** The chat home this tab stands in, if it does. */
    fun getSalesIQActivity(): SalesIQActivity? = activity as? SalesIQActivity

    /** Opens, once, the article the home was started for. */
    private fun openPendingResource() {
        val home = getSalesIQActivity() ?: return
        val articleId = home.pendingResource
        if (home.isResourcePending && articleId != null) {
            home.pendingResource = null
            home.isResourcePending = false
            openArticle(articleId)
        }
    }

    /** A resource that failed to load opens by its id: the article screen fetches it again and shows its own error. */
    fun openResource(resource: ErrorResource) {
        openArticle(resource.id)
    }

    override fun onDestroyView() {
        queryJob?.cancel()
        articleSearchJob?.cancel()
        resourcesJob?.cancel()
        articlesStateJob?.cancel()
        articlesView = null
        searchField = null
        emptyView = null
        progressView = null
        super.onDestroyView()
    }

    /** Each change restarts the pause before the search; only the last query in a burst is searched. */
    fun onQueryChanged(query: String?) {
        isSearchActive = !query.isNullOrBlank()
        queryJob?.cancel()
        queryJob = lifecycleScope.launch { SearchQueryHandler(query, this@ArticlesFragment).handle() }
    }

    /** The home's query is searched as if typed in the tab's field (the field shows it). */
    override fun onSearchQueryChanged(query: String?) {
        val field = searchField
        if (field == null) {
            onQueryChanged(query)
        } else if (field.text.toString() != query.orEmpty()) {
            field.setText(query)
        }
    }

    /** Searches run only among the stored articles when no chat server can be asked. */
    fun isLocalSearch(): Boolean = !viewModel.canLoadArticles()

    /** Opens the article in the tab's container when embedded, else in its own activity. */
    fun openArticle(articleId: String) {
        val host = parentFragment
        if (host is KnowledgeBaseBaseFragment) {
            host.childFragmentManager.beginTransaction()
                .replace(R.id.base_view, ArticleFragment.newInstance(articleId), ArticleFragment::class.java.name)
                .addToBackStack(null)
                .commit()
        } else {
            startActivity(Intent(requireContext(), ArticlesActivity::class.java).putExtra(ArticlesActivity.EXTRA_ARTICLE_ID, articleId))
        }
    }

    /**
     * Gives the list the stored articles and the current query's rows: the server's hits then the
     * other stored matches, or the local search's matches.
     */
    fun refreshResources() {
        if (!isAdded || !::resourcesAdapter.isInitialized) return
        val query = searchQuery
        val searchRows = if (query.isNullOrEmpty()) {
            emptyList()
        } else if (isLocalSearch()) {
            viewModel.localSearchResults.orEmpty()
        } else {
            val answer = viewModel.searchResultState.value.value?.takeIf { it.query == query }?.resources.orEmpty()
            val answerIds = answer.map { it.id }.toSet()
            answer + viewModel.loadedResources.value.value.orEmpty().filter { it.id !in answerIds }
        }
        resourcesAdapter.submit(viewModel.resourceState.value.value.resources, searchRows)
        updateViews()
    }

    /** A local search's matches. */
    fun showFilteredResources(resources: List<SalesIQResource.Data>) {
        viewModel.localSearchResults = resources.toMutableList()
        hasLoadedData = true
        refreshResources()
    }

    /** Back to every stored article. */
    fun resetViews() {
        searchQuery = null
        setLoading(false)
        refreshResources()
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
        updateViews()
    }

    /** The progress shows while loading with nothing to show; the empty text once loading found nothing. */
    fun updateViews() {
        val empty = !::resourcesAdapter.isInitialized || resourcesAdapter.itemCount == 0
        progressView?.visibility = if (isLoading && empty) View.VISIBLE else View.GONE
        emptyView?.visibility = if (!isLoading && empty && (hasLoadedData || isDataSynced)) View.VISIBLE else View.GONE
    }

    /** The home button ends a search in progress before it leaves the tab. */
    override fun onMenuItemSelected(item: MenuItem) {
        if (item.itemId == android.R.id.home && !searchField?.text.isNullOrEmpty()) {
            searchField?.setText("")
        } else {
            super.onMenuItemSelected(item)
        }
    }
}
