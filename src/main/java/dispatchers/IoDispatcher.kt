package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher for blocking I/O. */
object IoDispatcher {
    @JvmStatic
    val dispatcher: CoroutineDispatcher
        get() = Dispatchers.IO
}
