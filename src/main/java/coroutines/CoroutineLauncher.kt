package coroutines

import dispatchers.MainDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Starts coroutines whose bodies are written as classes (a SuspendLambda taking the scope and a
 * continuation). The mask tells which arguments to take as given: bit 1 set means the default
 * context, bit 2 set means the default start.
 */
object CoroutineLauncher {

    @Suppress("UNCHECKED_CAST")
    private fun <T> body(block: Function2<CoroutineScope, Continuation<T>, Any?>): suspend CoroutineScope.() -> T =
        block as suspend CoroutineScope.() -> T

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
        mask: Int,
    ): Job {
        val ctx = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val mode = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.launch(ctx, mode, body(block))
    }

    /** Launches [block] in the application's main scope. */
    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = MainDispatchers.scope.launch(block = block)

    /** Runs [block] in [context] and returns its result (withContext). */
    @JvmStatic
    suspend fun switchContext(context: CoroutineContext, block: Function2<CoroutineScope, Continuation<Any?>, Any?>): Any? =
        withContext(context, body(block))

    /** Blocks the calling thread until [block] finishes in [context]. */
    @JvmStatic
    fun runBlocking(context: CoroutineContext, block: Function2<CoroutineScope, Continuation<Any?>, Any?>): Any? =
        kotlinx.coroutines.runBlocking(context, body(block))
}
