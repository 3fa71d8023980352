package app.proxy.scan

import com.solredex.pk.ui.profileoverride.PerAppProxyActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import profile.store.Defaults
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Stores the per-app proxy list: the package names of every listed app whose uid is selected.
 * [uids] is the selection to store; null stores the activity's current one. Runs as a coroutine
 * body (see CoroutineLauncher.launch).
 */
class SaveSelectionTask(
    private val activity: PerAppProxyActivity,
    private val uids: Set<Int>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val body: suspend CoroutineScope.() -> Unit = { save() }
        return body.startCoroutineUninterceptedOrReturn(scope, continuation)
    }

    suspend fun save() {
        // The activity's sets are read on the main thread, where the rows change them.
        val packages = withContext(Dispatchers.Main) {
            val selected = uids ?: activity.selectedUids.toSet()
            val names = LinkedHashSet<String>()
            activity.appItems.forEach { if (selected.contains(it.uid)) names.add(it.packageName) }
            activity.selection = names
            names
        }
        withContext(Dispatchers.IO) {
            Defaults.perAppProxyList = packages
        }
    }
}
