/*
 * Drops modules that need no brand refresh from the requested set, then refreshes brands for the
 * rest and reports back on the main thread. When nothing is left, only skipModuleRefresh runs and
 * ModuleRefresh is never started. Otherwise finishModuleRefresh runs after dispatchBrands, whether
 * or not it succeeded.
 */
package app.startup2

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import actions.ChatActionType
import dispatchers.MainDispatchers
import app.util.AppContextHolder
import com.zoho.livechat.android.utils.LiveChatUtil

suspend fun channelRefreshJob(modules: Array<ChatActionType>) {
    val modulesToExcludeList = modules.toMutableList()
    if (modulesToExcludeList.contains(ChatActionType.Chat) && !LiveChatUtil.isChatEnabled()) {
        modulesToExcludeList.remove(ChatActionType.Chat)
    }
    // Call is always removed, so a request of just Call, or of Call and Chat with chat disabled,
    // takes the skip path.
    if (modulesToExcludeList.contains(ChatActionType.Call)) {
        modulesToExcludeList.remove(ChatActionType.Call)
    }
    if (modulesToExcludeList.isEmpty()) {
        MainDispatchers.withMain { skipModuleRefresh() }
        return
    }

    ModuleRefresh.start()
    val result = Dependencies.brandDispatcher.dispatchBrands(modulesToExcludeList.toTypedArray())
    if (result.isSuccess()) {
        val application = AppContextHolder.application()
        LocalBroadcastManager.getInstance(application)
            .sendBroadcast(Intent("receivelivechat").apply { putExtra("message", "appstatus") })
    }
    MainDispatchers.withMain { finishModuleRefresh() }
}
