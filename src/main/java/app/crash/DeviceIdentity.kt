/*
 * Provides a device id and a separate random install UUID, both cached in the "TVPrefs"
 * preferences. getDeviceInfo returns the stored "mach_id", deriving it once from the Android ID,
 * and also makes sure "device_u_id" exists. Reads use multi-process mode, while writes use private
 * mode on the same file and commit synchronously.
 */
package app.crash

import android.content.Context
import android.provider.Settings
import androidx.core.content.edit
import app.util.AppContextHolder
import com.solredex.pk.utils.http.DeviceInfo
import java.util.Locale
import java.util.UUID

internal object DeviceIdentity {

    fun getDeviceInfo(): DeviceInfo {
        var deviceId = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("mach_id", "")
        if (deviceId.isNullOrEmpty()) {
            val androidId: String = Settings.Secure.getString(AppContextHolder.context.contentResolver, "android_id")
            // A name-based UUID of the Android ID, so if the prefs are cleared the same value is
            // generated again.
            deviceId = UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8)).toString().uppercase()
            AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit(commit = true) {
                putString("mach_id", deviceId)
            }
        }
        getOrCreateDeviceUuid()
        return DeviceInfo(deviceId, "android")
    }
    @Synchronized
    internal fun getOrCreateDeviceUuid(): String {
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        // A blank or whitespace-only value counts as missing. @Synchronized stops two threads in
        // this process from storing different UUIDs.
        prefs.getString("device_u_id", null)?.trim()?.takeIf(String::isNotBlank)?.let { existing ->
            return existing
        }

        val candidate = UUID.randomUUID().toString().uppercase(Locale.ROOT)
        val written = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
            .edit()
            .putString("device_u_id", candidate)
            .commit()
        if (!written) {
            throw IllegalStateException("Unable to persist device UUID")
        }
        return candidate
    }
}
