package dispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

/** Scopes and helpers for work that must run on the main thread. */
object MainDispatchers {

    /** A process-wide scope on the main thread; one failing child does not cancel the others. */
    @JvmStatic
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A process-wide scope for background work that outlives any screen. */
    @JvmStatic
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Runs [block] on the main thread and returns its result. */
    @JvmStatic
    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)

    @JvmStatic
    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withMain(block)
}
