package app.dispatch

import android.content.DialogInterface
import com.solredex.pk.utils.http.RemoveDeviceReq
import app.person.actions.DeviceRequestCallback

/**
 * The confirm button of the remove-device dialog. This is [DispatchClickListener]'s kind 3, kept
 * apart so the device screen builds without that dispatch class's other branches.
 */
class RemoveDeviceClickListener(
    val target: Any?,
    val payload: Any?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val fragment = target as com.solredex.pk.ui.system.DeviceFragment
        fragment.setLoading(true)
        val apiService = fragment.apiService
        val token = fragment.currentDeviceId
        // payload must be a String. The loading state is set before the request is queued.
        apiService.removeDevice(RemoveDeviceReq(payload as String, token))
            .enqueue(DeviceRequestCallback(fragment, 2))
    }
}
