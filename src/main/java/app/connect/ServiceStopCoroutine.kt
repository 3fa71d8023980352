/*
 * Sends an in-app close broadcast to the service and waits for it to stop and then start again,
 * showing any failure on the bottom sheet.
 */
package app.connect

import android.content.Intent
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun stopServiceCoroutine(sheet: ItemSelectBottomSheet) {
    runCatching {
        // Without a MainActivity host this throws, and runCatching routes the error to
        // showErrorSuspend.
        val activity = sheet.getHostActivity() as? MainActivity ?: error("activity unavailable")
        // setPackage keeps the broadcast inside this app's own package.
        AppContextHolder.context.sendBroadcast(
            Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(AppContextHolder.context.packageName),
        )
        // Waits up to 5 seconds for the stop, then up to 8 seconds for the restart.
        ItemSelectBottomSheet.waitForService(activity, ServiceStatus.Stopped, 5_000)
        withContext(Dispatchers.Main) { stopService(activity) }
        ItemSelectBottomSheet.waitForService(activity, ServiceStatus.Started, 8_000)
    }.onFailure { sheet.showErrorSuspend(it) }
}

private fun stopService(activity: MainActivity) {

}
