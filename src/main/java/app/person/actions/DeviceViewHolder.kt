/*
 * Holds one device-list row's binding, together with the current device id, a removal callback and
 * a yyyy-MM-dd HH:mm formatter in the default locale.
 */
package app.person.actions

import androidx.recyclerview.widget.RecyclerView
import com.solredex.pk.utils.http.DeviceRecordInfo
import com.solredex.pk.databinding.ItemDeviceNativeBinding
import java.text.SimpleDateFormat
import java.util.Locale

class DeviceViewHolder(
    val binding: ItemDeviceNativeBinding,
    val currentDeviceId: String,
    val onRemove: (DeviceRecordInfo) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
}
