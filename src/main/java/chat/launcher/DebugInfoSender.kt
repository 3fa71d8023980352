/*
 * Forwards one DebugInfoData to the repository of DebugInfoLogger's lazily created log object.
 */
package chat.launcher

import commonentities.DebugInfoData

internal class DebugInfoSender(private val debugInfo: DebugInfoData) {
    suspend fun send() {
        DebugInfoLogger.logLazy.value.repository.logDebugInfo(debugInfo)
    }
}
