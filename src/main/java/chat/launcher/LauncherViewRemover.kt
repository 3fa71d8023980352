/*
 * Detaches launcher overlays from LauncherHolder's window manager after a 10 ms delay, logging
 * each entry by hash code.
 */
package chat.launcher

import chat.debuginfo.LauncherEvent
import com.zoho.livechat.android.databinding.SiqLauncherAliasBinding
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.delay

internal class LauncherViewRemover(private val views: List<Any>) {
    suspend fun remove() {
        // Any throwable inside, cancellation during the delay included, is caught and reported as
        // a RemoveLauncherError event.
        runCatching {
            delay(10)
            for (view in views) {
                // Entries of other types are logged but not removed; a null window manager skips
                // removal, and an exception stops the loop for later entries.
                when (view) {
                    is SiqLauncherBinding -> LauncherHolder.windowManager?.removeViewImmediate(view.root)
                    is SiqLauncherAliasBinding -> LauncherHolder.windowManager?.removeViewImmediate(view.root)
                }
                LiveChatUtil.log("LauncherLogs ${view.hashCode()} removed")
            }
        }.onFailure { DebugInfoLogger.logDebugInfo(LauncherEvent.RemoveLauncherError()) }
    }
}
