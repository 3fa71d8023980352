/*
 * Passes each article view-model state to an ArticleStateEmitter for this fragment until the
 * collecting coroutine is cancelled.
 */
package app.article.ui

import com.zoho.livechat.android.ui.fragments.ArticleFragment

suspend fun ArticleFragment.ArticleStateCollector() {
    articleViewModel.stateFlow.collect(ArticleStateEmitter(this))
}
