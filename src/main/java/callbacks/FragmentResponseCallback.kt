package callbacks

import androidx.appcompat.app.AlertDialog
import com.solredex.pk.R
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DeviceRecordInfo
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * Response callback of the Me screen; [kind] picks the reply it handles:
 * 15 is the device list shown as "used/limit" in the device card ([extra] is the limit text),
 * 16 is the change-password reply ([extra] is the open password dialog).
 */
class FragmentResponseCallback<T>(
    private val kind: Int,
    private val fragment: PersonModernFragment,
    private val extra: Any?
) : ApiCallback<T> {

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        // Once the view is gone there is nothing to update.
        val binding = fragment.binding ?: return
        val body = if (response.raw().isSuccessful) response.body() as BaseResponse<*>? else null
        when (kind) {
            15 -> {
                // Only code 200 with a list counts; the used count then is the list's size.
                val devices = (body?.data as? List<*>)?.filterIsInstance<DeviceRecordInfo>()
                if (body?.code == 200 && devices != null) {
                    binding.personDeviceValue.text = fragment.getString(
                        R.string.device_limit_usage,
                        devices.size.toString(),
                        extra as String
                    )
                }
            }
            else -> {
                val ctx = fragment.context ?: return
                if (body?.code == 200) {
                    // The dialog closes only on success, so a rejected change can be corrected.
                    (extra as AlertDialog).dismiss()
                    ToastHelper.show(ctx, fragment.getString(R.string.password_update_success), MessageType.SUCCESS)
                } else {
                    val message = body?.msg?.takeIf { it.isNotBlank() } ?: fragment.getString(R.string.password_update_failed)
                    ToastHelper.show(ctx, message, MessageType.ERROR)
                }
            }
        }
    }

    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // The device card keeps its "-" placeholder; a failed password change is reported.
        if (kind == 15 || fragment.binding == null) return
        val ctx = fragment.context ?: return
        ToastHelper.show(ctx, fragment.getString(R.string.password_update_failed), MessageType.ERROR)
    }
}
