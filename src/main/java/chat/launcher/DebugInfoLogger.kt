/*
 * Sends debug info asynchronously through DebugInfoSender; both lazy values initialize from
 * DebugInfoInitializers on first access.
 */
package chat.launcher

import dispatchers.MainDispatchers
import commonentities.DebugInfoData
import kotlinx.coroutines.launch

object DebugInfoLogger {
    val debugInfoLazy = lazy(DebugInfoInitializers.debugInfo)
    val logLazy = lazy(DebugInfoInitializers.logInfo)

    /**
     * Returns at once; sending runs later on MainDispatchers.scope.
     */
    fun logDebugInfo(debugInfoData: DebugInfoData) {
        MainDispatchers.scope.launch {
            DebugInfoSender(debugInfoData).send()
        }
    }
}
