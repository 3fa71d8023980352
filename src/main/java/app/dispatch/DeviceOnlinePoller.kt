package app.dispatch

import app.crash.DeviceIdentity
import app.service.ServiceStatus
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.DeviceInfo
import com.solredex.pk.utils.http.HttpUtils
import kotlinx.coroutines.delay

/**
 * 周期性 device online 上报。
 */
internal suspend fun pollDeviceOnline(intervalSec: Int, activity: MainActivity) {
    // One wait before the first report, then one between each report.
    delay(intervalSec * 1L)
    // Runs until the coroutine is cancelled; delay is the cancellation point.
    while (true) {
        // Reports are sent only while the service is STARTED and the activity is alive.
        if (activity.statusLiveData.value == ServiceStatus.Started && !activity.isFinishing && !activity.isDestroyed) {
            val apiService = HttpUtils.createService(ApiService::class.java)
            // The request is sent without waiting; the result goes to MainCallback mode 1.
            apiService
                .reqDeviceOnline(
                    DeviceInfo(
                        deviceNo = DeviceIdentity.getOrCreateDeviceUuid(),
                        type = "android"
                    )
                )
                .enqueue(MainCallback(activity, 1))
        }
        delay(intervalSec * 1L)
    }
}
