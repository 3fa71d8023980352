/*
 * Renders device records as rows, each with an icon, a type label, an upper-cased ID, a
 * current-device badge, an online status, a last-used time and a remove button. Callers fill
 * devices and lastRefreshTime and must send the notify calls themselves, because the adapter only
 * reads both at bind time. onCreateViewHolder gives each holder the current device ID and the
 * removal handler. onBindViewHolder builds every visual from one record plus those values, and
 * removal goes through a per-row click listener.
 */
package app.person.actions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.R
import com.solredex.pk.databinding.ItemDeviceNativeBinding
import com.solredex.pk.utils.http.DeviceRecordInfo
import java.util.Date
import java.util.Locale
import device.DeviceTypes

/**
 * currentDeviceId is matched against each record's ID, ignoring case, to find the current-device
 * row; that row gets a badge and cannot be removed.
 */
class DeviceListAdapter(
    val currentDeviceId: String,
    val removeListener: (DeviceRecordInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers own this list, and nothing here watches it, so any change to it must be followed by
     * a notify call.
     */
    val devices = mutableListOf<DeviceRecordInfo>()
    /**
     * Epoch millis of the latest successful status check. 0 means there has been none, which turns
     * off the refresh-based online rule for the current device.
     */
    var lastRefreshTime: Long = 0L

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates DeviceViewHolder instances.
        val deviceHolder = holder as DeviceViewHolder
        val device = devices[position]
        val refreshTime = lastRefreshTime
        val binding = deviceHolder.binding
        val context = binding.root.context
        val deviceId = device.deviceId ?: ""
        // This trimmed form is only for display; the current-device comparison uses the raw ID.
        val displayId = deviceId.trim().uppercase(Locale.ROOT)
        val isCurrent = deviceId.equals(deviceHolder.currentDeviceId, ignoreCase = true)
        // Treated as online when seen within two minutes of the last refresh (current device) or of now
        val online = if (device.onlineNow()) {
            true
        } else {
            // A missing time counts as 0. Example: with a refresh at 1,000,000 and last activity
            // at 890,000, the current device stays online however old the refresh is, since
            // 890,000 >= 880,000. Any other device needs activity within 120,000 ms of the clock.
            val lastActive = device.lastActiveTime() ?: 0L
            (isCurrent && refreshTime > 0L && lastActive >= refreshTime - 120000L) ||
                (lastActive > 0L && System.currentTimeMillis() - lastActive <= 120000L)
        }

        // Branch order matters: android wins first, then any iOS marker picks Apple, then win,
        // then mac/linux/pc/desktop share the desktop icon, and anything else is generic. For
        // example, macos fails every earlier test and reaches desktop. The card colour and the
        // tint below repeat this cascade, so a new category must be added in all three places.
        val iconType = DeviceTypes.normalize(device.deviceType)
        binding.deviceIcon.setImageResource(
            if (iconType.contains("android")) {
                R.drawable.ic_device_android
            } else if (!iconType.contains("ios") && !iconType.contains("iphone") && !iconType.contains("ipad")) {
                if (iconType.contains("win")) {
                    R.drawable.ic_device_windows
                } else if (!iconType.contains("mac") && !iconType.contains("linux") &&
                    !iconType.contains("pc") && !iconType.contains("desktop")
                ) {
                    R.drawable.ic_device_generic
                } else {
                    R.drawable.ic_device_desktop
                }
            } else {
                R.drawable.ic_device_apple
            }
        )

        // Built from the raw type, not the normalized one: trimmed, with the first character
        // title-cased, so android becomes Android. A null or blank type gives -.
        val typeLabel = device.deviceType?.trim()?.takeIf { !it.isBlank() }?.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        } ?: "-"
        binding.deviceIcon.contentDescription = typeLabel

        val containerType = DeviceTypes.normalize(device.deviceType)
        binding.deviceIconContainer.setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                if (containerType.contains("android")) {
                    R.color.device_android_bg
                } else if (!containerType.contains("ios") && !containerType.contains("iphone") &&
                    !containerType.contains("ipad")
                ) {
                    if (containerType.contains("win")) {
                        R.color.device_windows_bg
                    } else if (!containerType.contains("mac") && !containerType.contains("linux") &&
                        !containerType.contains("pc") && !containerType.contains("desktop")
                    ) {
                        R.color.device_generic_bg
                    } else {
                        R.color.device_desktop_bg
                    }
                } else {
                    R.color.device_apple_bg
                }
            )
        )

        val tintType = DeviceTypes.normalize(device.deviceType)
        binding.deviceIcon.setColorFilter(
            ContextCompat.getColor(
                context,
                if (tintType.contains("android")) {
                    R.color.device_android_tint
                } else if (!tintType.contains("ios") && !tintType.contains("iphone") && !tintType.contains("ipad")) {
                    if (tintType.contains("win")) {
                        R.color.device_windows_tint
                    } else if (!tintType.contains("mac") && !tintType.contains("linux") &&
                        !tintType.contains("pc") && !tintType.contains("desktop")
                    ) {
                        R.color.device_generic_tint
                    } else {
                        R.color.device_desktop_tint
                    }
                } else {
                    R.color.device_apple_tint
                }
            )
        )

        binding.deviceId.text = context.getString(R.string.device_id_format, displayId)
        binding.deviceCurrent.visibility = if (isCurrent) View.VISIBLE else View.GONE
        binding.deviceOnline.text =
            context.getString(if (online) R.string.device_online else R.string.device_offline)
        binding.deviceOnline.setTextColor(
            ContextCompat.getColor(
                context,
                if (online) R.color.device_status_online else R.color.device_status_offline
            )
        )

        // A null or non-positive time shows - instead of formatting the epoch.
        val lastUsed = device.lastActiveTime()
        binding.deviceLastUsed.text = if (lastUsed != null && lastUsed > 0L) {
            deviceHolder.dateFormat.format(Date(lastUsed))
        } else {
            "-"
        }

        // Rows for the current device or with a blank ID are disabled and dimmed to 45% opacity.
        // The listener still receives isCurrent and the record.
        binding.deviceRemove.isEnabled = !deviceId.isBlank() && !isCurrent
        binding.deviceRemove.alpha = if (!deviceId.isBlank() && !isCurrent) 1.0f else 0.45f
        binding.deviceRemove.setOnClickListener(RemoveClickListener(deviceId, isCurrent, deviceHolder, device))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ItemDeviceNativeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DeviceViewHolder(binding, currentDeviceId, removeListener)
    }
}
