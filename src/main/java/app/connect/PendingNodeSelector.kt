/*
 * After waiting half a second, finds the selector holding nodeTag in the config stored in TVPrefs
 * and asks libbox, through a standalone command client, to select that outbound. Nothing happens
 * when no selector matches; any thrown error is only logged.
 */
package app.connect

import android.content.Context
import android.util.Log
import app.util.AppContextHolder
import com.solredex.pk.ui.connect.ConnectFragment
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.delay

suspend fun applyPendingNodeSelection(fragment: ConnectFragment, nodeTag: String) {
    delay(500)
    try {
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        val config = prefs.getString("config", "")
        val info = fragment.findSelectorForOutbound(config, nodeTag)
        if (info != null) {
            Libbox.newStandaloneCommandClient().selectOutbound(info.selectorTag, info.nodeTag)
        }
    } catch (e: Throwable) {
        Log.w("ConnectFragment", "apply pending node selection failed", e)
    }
}
