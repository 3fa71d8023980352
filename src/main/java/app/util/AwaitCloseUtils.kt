package app.util

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the channel of this producer is closed and then calls [awaitCloseBlock],
 * also when the waiting fails or is cancelled.
 */
suspend fun ProducerScope<*>.awaitClose(awaitCloseBlock: () -> Unit) {
    val thisCoroutineContext = coroutineContext
    // Must run in the producer's own coroutine, whose Job is this scope; otherwise
    // IllegalStateException.
    check(thisCoroutineContext[Job] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        // Resumes once the channel closes; cancellation exits here into the finally.
        suspendCancellableCoroutine<Unit> { cont ->
            invokeOnClose { cont.resume(Unit) }
        }
    } finally {
        awaitCloseBlock()
    }
}
