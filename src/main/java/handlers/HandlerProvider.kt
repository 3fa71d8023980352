package handlers

import android.os.Handler
import android.os.Looper

/** The main thread's handler, for work the SDK posts to the UI. */
object HandlerProvider {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getHandler(): Handler? = mainHandler
}
