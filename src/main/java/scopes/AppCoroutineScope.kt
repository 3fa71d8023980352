package scopes

import android.os.Handler
import android.os.Looper
import dispatchers.MainDispatchers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** The chat's process-wide scope: work launched here outlives the screen that started it. */
object AppCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = MainDispatchers.appScope.coroutineContext

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] on the main thread: at once when called there, else posted to it. */
    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
