/*
 * Uncaught-exception handler that first saves a crash report, then hands the crash to the handler
 * it replaced, or kills the process itself when there was none.
 */
package app.crash

import android.content.Context
import kotlin.system.exitProcess

class CrashHandler(
    private val defaultHandler: Thread.UncaughtExceptionHandler?,
    private val context: Context,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(
        t: Thread,
        e: Throwable,
    ) {
        // Any failure while saving is logged and swallowed, so the previous handler still runs.
        runCatching {
            CrashReporter.writeCrashReport(context, t, e)
        }.onFailure {
            android.util.Log.e("CrashReporter", "failed to persist crash report", it)
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e)
        } else {
            // Without a previous handler the process ends here, with exit status 10 if killProcess
            // has not already stopped it.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        }
    }
}
