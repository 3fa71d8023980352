package chat.launcher

import chat.debuginfo.DebugInfoData

internal class DebugInfoSender(private val debugInfo: DebugInfoData) {
    suspend fun send() {
        // Reading logLazy.value initialises the logger on the first send.
        DebugInfoLogger.logLazy.value.commonRepository.save(debugInfo)
    }
}
