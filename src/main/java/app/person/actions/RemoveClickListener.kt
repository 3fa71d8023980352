package app.person.actions

import android.view.View
import com.solredex.pk.utils.http.DeviceRecordInfo

/**
 * The remove button of one device row: hands the record to the row's removal handler, unless the
 * row is the current device or has no id (its button is disabled then as well).
 */
class RemoveClickListener(
    private val deviceId: String,
    private val isCurrent: Boolean,
    private val holder: DeviceViewHolder,
    private val device: DeviceRecordInfo,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (deviceId.isBlank() || isCurrent) return
        holder.onRemove(device)
    }
}
