package app.connect

import android.content.Intent
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Stops and restarts the service, then re-selects the saved outbound; failures are shown on the sheet. */
internal suspend fun ItemSelectBottomSheet.startSheet(
    savedActiveSelectTag: NodeUiState,
    savedPrevSelectTag: NodeSection,
    savedSelectedTag: NodeChoice,
) {
    // Any exception from these steps, except cancellation, goes to showErrorSuspend instead of propagating.
    runCatching {
        val activity = getHostActivity() as? MainActivity
            ?: error("activity unavailable")

        AppContextHolder.context
            .sendBroadcast(Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(AppContextHolder.context.packageName))
        // The old service must report Stopped before the start is issued.
        ItemSelectBottomSheet.waitForService(activity, ServiceStatus.Stopped, 5_000)

        // startServiceBlock is always called on the main dispatcher.
        withContext(Dispatchers.Main) {
            activity.requestStartService()
        }
        ItemSelectBottomSheet.waitForService(activity, ServiceStatus.Started, 8_000)

        // Fixed 500 ms pause after Started before selecting.
        delay(500L)

        selectOutboundWithRetry(
            savedActiveSelectTag,
            savedPrevSelectTag,
            savedSelectedTag,
        )
    }.getOrElse {
        if (it is CancellationException) throw it
        showErrorSuspend(it)
    }
}
