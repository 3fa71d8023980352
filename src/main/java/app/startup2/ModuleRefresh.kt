package app.startup2

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether a refresh of the modules' state is running; the chat screens wait for it to end. */
object ModuleRefresh {
    private val running = MutableStateFlow(false)

    val isRunning: StateFlow<Boolean> get() = running.asStateFlow()

    /** Marks a refresh as started. */
    fun start() {
        running.value = true
    }

    /** Marks the refresh as ended, whether it fetched anything or not. */
    fun end() {
        running.value = false
    }
}

/** The refresh had no module to fetch: it ends at once. */
fun skipModuleRefresh() = ModuleRefresh.end()

/** The refresh fetched what it had to (or failed): it ends. */
fun finishModuleRefresh() = ModuleRefresh.end()
