package app.connect

import android.content.Intent
import app.service.ServiceStatus
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun stopServiceCoroutine(sheet: ItemSelectBottomSheet) {
    // Any exception from the steps below, including a host that is not a MainActivity, is shown on
    // the sheet instead of reaching the caller.
    runCatching {
        val activity = sheet.hostActivity as? MainActivity ?: error("activity unavailable")
        com.bumptech.glide.d.a().sendBroadcast(
            Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(com.bumptech.glide.d.a().packageName),
        )
        // The stopped state gets up to 5 s; the later wait for the started state allows 8 s.
        ItemSelectBottomSheet.waitForService(sheet, activity, ServiceStatus.Stopped, timeoutMillis = 5_000)
        withContext(Dispatchers.Main) { stopService(activity) }
        ItemSelectBottomSheet.waitForService(sheet, activity, ServiceStatus.Started, timeoutMillis = 8_000)
    }.onFailure { sheet.showErrorSuspend(it) }
}

private fun stopService(activity: MainActivity) {

}
