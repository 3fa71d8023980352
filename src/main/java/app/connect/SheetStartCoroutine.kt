package app.connect

import android.content.Intent
import app.service.ServiceStatus
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Stops and restarts the service, then re-selects the saved outbound; failures are shown on the sheet. */
internal suspend fun ItemSelectBottomSheet.startSheet(
    savedActiveSelectTag: ActiveSelection,
    savedPrevSelectTag: PreviousSelection,
    savedSelectedTag: SelectedEntry,
) {
    // Any exception from these steps goes to showErrorSuspend instead of propagating.
    runCatching {
        val activity = hostActivity() as? MainActivity
            ?: error("activity unavailable")

        com.bumptech.glide.d.a()
            .sendBroadcast(Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(com.bumptech.glide.d.a().packageName))
        // The old service must report Stopped before the start is issued.
        waitForService(activity, ServiceStatus.Stopped, timeout = 5_000)

        // startServiceBlock is always called on the main dispatcher.
        withContext(Dispatchers.Main) {
            activity.startServiceBlock()
        }
        waitForService(activity, ServiceStatus.Started, timeout = 8_000)

        // Fixed 500 ms pause after Started before selecting.
        delay(500L)

        selectOutboundWithRetry(
            tag = savedActiveSelectTag,
            expectedSelectTag = savedPrevSelectTag,
            cacheKey = savedSelectedTag
        )
    }.getOrElse { showErrorSuspend(it) }
}
