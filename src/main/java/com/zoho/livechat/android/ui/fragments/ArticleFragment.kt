package com.zoho.livechat.android.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.article.ui.ArticleEventCollector
import app.article.ui.ArticleFeedbackListener
import app.article.ui.ArticleLifecycleCollector
import app.article.ui.ArticleLinkHandler
import app.article.ui.FeedbackCountAnimatorListener
import app.article.ui.FeedbackIconAnimatorListener
import app.article.ui.FullscreenChromeClient
import app.article.ui.NumberFormatFactory
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.KnowledgeBaseRemoteDataSource
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticleViewModel
import kotlinx.coroutines.launch
import java.io.File
import java.text.NumberFormat

/**
 * One article in a WebView, with the feedback bar under it: the visitor may mark the article
 * helpful or not once; the count goes up, then the bar thanks them.
 */
class ArticleFragment : Fragment() {

    val articleId: String? by lazy { arguments?.getString(ARG_ARTICLE_ID) }

    val articleViewModel: ArticleViewModel by viewModels { ArticleViewModel.Factory(articleId.orEmpty()) }

    val numberFormat: NumberFormat by lazy(NumberFormatFactory)

    var hasReacted = false

    lateinit var likeIcon: ImageView
    lateinit var likeIconSelected: ImageView
    lateinit var dislikeIcon: ImageView
    lateinit var dislikeIconSelected: ImageView
    lateinit var likeCountView: TextView
    lateinit var dislikeCountView: TextView
    lateinit var thanksFeedbackView: View
    var likeFeedbackView: View? = null
    var dislikeFeedbackView: View? = null

    private var titleView: TextView? = null
    private var webView: WebView? = null
    private var feedbackBar: View? = null
    private var progressView: ProgressBar? = null
    private var errorView: View? = null
    private var shownContent: String? = null

    /** The article as last shown, or null before it loads. */
    fun currentData(): SalesIQResource.Data? =
        (articleViewModel.stateFlow.value as? ArticleViewModel.ArticleState.Loaded)?.data

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.siq_kb_fragment_article, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.siq_kb_article_title)
        progressView = view.findViewById(R.id.siq_kb_article_progress)
        errorView = view.findViewById(R.id.siq_kb_article_error)
        feedbackBar = view.findViewById(R.id.siq_kb_article_feedback)
        likeFeedbackView = view.findViewById(R.id.siq_kb_article_like)
        dislikeFeedbackView = view.findViewById(R.id.siq_kb_article_dislike)
        likeIcon = ViewCompat.requireViewById(view, R.id.siq_kb_article_like_icon)
        likeIconSelected = ViewCompat.requireViewById(view, R.id.siq_kb_article_like_icon_selected)
        dislikeIcon = ViewCompat.requireViewById(view, R.id.siq_kb_article_dislike_icon)
        dislikeIconSelected = ViewCompat.requireViewById(view, R.id.siq_kb_article_dislike_icon_selected)
        likeCountView = ViewCompat.requireViewById(view, R.id.siq_kb_article_like_count)
        dislikeCountView = ViewCompat.requireViewById(view, R.id.siq_kb_article_dislike_count)
        thanksFeedbackView = ViewCompat.requireViewById(view, R.id.siq_kb_article_thanks)
        likeFeedbackView?.setOnClickListener(ArticleFeedbackListener(this, 0))
        dislikeFeedbackView?.setOnClickListener(ArticleFeedbackListener(this, 1))
        val content = ViewCompat.requireViewById<WebView>(view, R.id.siq_kb_article_content)
        content.settings.javaScriptEnabled = true
        content.webViewClient = ArticleLinkHandler(this)
        content.webChromeClient = object : FullscreenChromeClient() {}
        webView = content
        shownContent = null
        hasReacted = false

        viewLifecycleOwner.lifecycleScope.launch { ArticleLifecycleCollector() }
        viewLifecycleOwner.lifecycleScope.launch { ArticleEventCollector() }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        titleView = null
        feedbackBar = null
        progressView = null
        errorView = null
        likeFeedbackView = null
        dislikeFeedbackView = null
        super.onDestroyView()
    }

    fun showLoading() {
        progressView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }

    fun showFailure() {
        progressView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        feedbackBar?.visibility = View.GONE
    }

    fun showArticle(data: SalesIQResource.Data) {
        progressView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        titleView?.text = data.title
        val content = data.content ?: data.localFilePath?.let { path -> runCatching { File(path).readText() }.getOrNull() }
        if (content != null && content != shownContent) {
            shownContent = content
            webView?.loadDataWithBaseURL(data.publicUrl ?: KnowledgeBaseRemoteDataSource.baseUrl(), content, "text/html", "utf-8", null)
        }
        feedbackBar?.visibility = View.VISIBLE
        if (!hasReacted) {
            likeCountView.text = numberFormat.format(data.stats?.liked ?: 0)
            dislikeCountView.text = numberFormat.format(data.stats?.disliked ?: 0)
            // A reaction given earlier shows as given, and no second one is taken.
            when (data.ratedType) {
                app.resource.UserReaction.Liked.value -> showGivenReaction(likeIcon, likeIconSelected)
                app.resource.UserReaction.Disliked.value -> showGivenReaction(dislikeIcon, dislikeIconSelected)
            }
        }
    }

    private fun showGivenReaction(icon: ImageView, iconSelected: ImageView) {
        hasReacted = true
        icon.visibility = View.GONE
        iconSelected.visibility = View.VISIBLE
    }

    /**
     * The tapped icon fades to its filled form, which springs into place; then [count] is written
     * beside it ([disliked] tells which) and the bar turns to its thanks.
     */
    fun updateReactionState(icon: ImageView, iconSelected: ImageView, disliked: Boolean, count: Int) {
        iconSelected.alpha = 0f
        iconSelected.translationY = -iconSelected.resources.displayMetrics.density * 8
        iconSelected.visibility = View.VISIBLE
        icon.animate().alpha(0f).setDuration(150L).setListener(FeedbackIconAnimatorListener(icon, iconSelected)).start()
        iconSelected.animate().alpha(1f).setDuration(150L)
            .setListener(FeedbackCountAnimatorListener(!disliked, this, count)).start()
    }

    companion object {
        const val ARG_ARTICLE_ID = "article_id"

        @JvmStatic
        fun newInstance(articleId: String): ArticleFragment =
            ArticleFragment().apply { arguments = Bundle().apply { putString(ARG_ARTICLE_ID, articleId) } }
    }
}
