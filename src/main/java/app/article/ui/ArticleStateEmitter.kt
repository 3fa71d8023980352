package app.article.ui

import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticleViewModel
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import kotlinx.coroutines.flow.FlowCollector

/** Hands each state of the article to its fragment: progress, the article, or the failure text. */
class ArticleStateEmitter(private val fragment: ArticleFragment) : FlowCollector<ArticleViewModel.ArticleState> {
    override suspend fun emit(value: ArticleViewModel.ArticleState) {
        when (value) {
            is ArticleViewModel.ArticleState.Loading -> fragment.showLoading()
            is ArticleViewModel.ArticleState.Loaded -> fragment.showArticle(value.data)
            is ArticleViewModel.ArticleState.Failed -> fragment.showFailure()
        }
    }
}
