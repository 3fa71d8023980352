/*
 * Passes each event from the article view model's event flow to an ArticleEventEmitter for this
 * fragment.
 */
package app.article.ui

import com.zoho.livechat.android.ui.fragments.ArticleFragment

suspend fun ArticleFragment.ArticleEventCollector() {
    articleViewModel.eventFlow.collect(ArticleEventEmitter(this))
}
