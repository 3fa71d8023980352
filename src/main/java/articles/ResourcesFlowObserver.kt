/*
 * Runs ResourcesFlowCollector each time the fragment reaches RESUMED and cancels it when the
 * fragment drops below RESUMED. observe suspends until the lifecycle is destroyed.
 */
package articles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment

internal class ResourcesFlowObserver(private val fragment: ArticlesFragment) {
    suspend fun observe() = fragment.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        ResourcesFlowCollector(fragment).collect()
    }
}
