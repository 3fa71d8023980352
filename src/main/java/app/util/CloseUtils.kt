package app.util

import java.io.Closeable

/** Closing for the Java readers that manage their streams by hand. */
object CloseUtils {
    /**
     * Closes [closeable], if any. When the block that used it failed with [cause], a failure to
     * close is added to [cause] as suppressed instead of replacing it.
     */
    @JvmStatic
    fun closeSafely(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
            return
        }
        try {
            closeable.close()
        } catch (closeFailure: Throwable) {
            cause.addSuppressed(closeFailure)
        }
    }
}
