/*
 * Runs the state collector each time the fragment reaches RESUMED, cancels it when the fragment
 * falls below that state and starts it again on the next resume.
 */
package app.article.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.livechat.android.ui.fragments.ArticleFragment

suspend fun ArticleFragment.ArticleLifecycleCollector() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { ArticleStateCollector() }
}
