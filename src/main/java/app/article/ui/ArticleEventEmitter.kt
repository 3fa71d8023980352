package app.article.ui

import android.widget.Toast
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticleViewModel
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import kotlinx.coroutines.flow.FlowCollector

/** Tells the visitor when a like or dislike could not be sent; a sent one needs no word. */
class ArticleEventEmitter(private val fragment: ArticleFragment) : FlowCollector<ArticleViewModel.ArticleEvent> {
    override suspend fun emit(value: ArticleViewModel.ArticleEvent) {
        if (value is ArticleViewModel.ArticleEvent.ReactionFailed) {
            val context = fragment.context ?: return
            Toast.makeText(context, R.string.siq_article_feedback_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
