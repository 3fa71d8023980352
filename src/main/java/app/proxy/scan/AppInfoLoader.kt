/*
 * Starts one concurrent AppInfoFetch for every entry in the activity's appItems and returns the
 * map those fetches fill in. Every fetch is given the same result map, progress binding and
 * counter.
 */
package app.proxy.scan

import com.solredex.pk.databinding.DialogProgressbarBinding
import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.util.concurrent.atomic.AtomicInteger

internal class AppInfoLoader(
    private val activity: PerAppProxyActivity,
    private val binding: DialogProgressbarBinding
) {
    /**
     * Because this is an extension on CoroutineScope, async children run in the caller's scope,
     * and the function returns only after awaitAll has finished.
     */
    suspend fun CoroutineScope.load(): Map<Int, ItemCount> {
        val result = mutableMapOf<Int, ItemCount>()
        val counter = AtomicInteger()
        // One job per app; all of them fill the shared result map
        activity.appItems.map { uid ->
            async { AppInfoFetch(uid, result, activity, binding, counter).run() }
        }.awaitAll()
        return result
    }
}
