package chat.launcher

import app.common.repository.CommonRepository
import debugusecases.LogDebugInfo

/** How [DebugInfoLogger]'s collaborators are made on first use. */
internal object DebugInfoInitializers {

    /** The repository the debug logs are uploaded through. */
    val debugInfo: () -> CommonRepository = { CommonRepository.getInstance() }

    /** The upload use case, on the repository above. */
    val logInfo: () -> LogDebugInfo = { LogDebugInfo(DebugInfoLogger.debugInfoLazy.value) }
}
