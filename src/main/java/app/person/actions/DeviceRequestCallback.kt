/*
 * Handles replies to three device requests, chosen by requestType: 0 refreshes usage and the
 * removed warning, 1 loads the device list, and any other value reports a removal. Every branch
 * that touches views first returns when the fragment has no binding. Results go into the
 * fragment's adapter, and this class rewrites its list and lastRefreshTime. A successful removal
 * calls loadDevices on the fragment.
 */
package app.person.actions

import android.view.View
import app.util.AppContextHolder
import com.solredex.pk.R
import com.solredex.pk.ui.system.DeviceFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DeviceOnlineResult
import com.solredex.pk.utils.http.DeviceRecordInfo
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.ToastHelper
import unnamed.MessageType

class DeviceRequestCallback<T>(
    private val fragment: DeviceFragment,
    private val requestType: Int
) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        when (requestType) {
            // A failed status refresh is ignored: no loading change and no message.
            0 -> {}

            1 -> {
                if (fragment._binding == null) return
                fragment.setLoading(false)
                DeviceFragment.showError(fragment, t.message)
            }

            else -> {
                if (fragment._binding == null) return
                fragment.setLoading(false)
                // Shows the throwable's message, or the generic removal-failure text when it has
                // none.
                ToastHelper.show(
                    AppContextHolder.context,
                    t.message ?: fragment.getString(R.string.core_device_remove_fail),
                    MessageType.ERROR
                )
            }
        }
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        when (requestType) {
            0 -> {
                if (fragment._binding == null) return
                if (!response.raw().isSuccessful) return
                val body = response.body() as? BaseResponse<DeviceOnlineResult>
                // An HTTP failure, a missing body, a non-200 code or null data leaves the screen
                // unchanged.
                if (body == null || body.code != 200) return
                val data = body.data ?: return
                DeviceFragment.showUsage(fragment, data.deviceNum, data.deviceLimit)
                fragment._binding!!.deviceRemovedWarning.visibility =
                    if (data.isRemove) View.VISIBLE else View.GONE
                if (!data.isRemove) {
                    val adapter = fragment.adapter
                    // maxOf keeps the time from moving backwards. Only the current device's row is
                    // rebound, because only its online rule reads this value.
                    adapter.lastRefreshTime = maxOf(adapter.lastRefreshTime, System.currentTimeMillis())
                    val currentIndex = adapter.devices.indexOfFirst { it.deviceId.equals(adapter.currentDeviceId, true) }
                    if (currentIndex >= 0) adapter.notifyItemChanged(currentIndex)
                }
            }

            1 -> {
                if (fragment._binding == null) return
                fragment.setLoading(false)
                val body = response.body() as? BaseResponse<List<DeviceRecordInfo>>
                if (!response.raw().isSuccessful || body == null || body.code != 200) {
                    DeviceFragment.showError(fragment, body?.msg)
                    return
                }
                // Records without an ID are dropped. Online devices come first, and each group is
                // ordered by latest activity, with null counted as 0. Example: online A (time 5),
                // offline B (9) and offline C (none) sort as A, B, C.
                val devices = body.data.orEmpty()
                    .filter { !it.deviceId.isNullOrBlank() }
                    .sortedWith(
                        compareByDescending<DeviceRecordInfo> { it.onlineNow() }
                            .thenByDescending { it.lastActiveTime() ?: 0L }
                    )
                val adapter = fragment.adapter
                // The list is replaced in place and then fully rebound.
                adapter.devices.clear()
                adapter.devices.addAll(devices)
                adapter.notifyDataSetChanged()
                fragment._binding!!.deviceEmpty.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
                // The count is the filtered list size, and no limit is passed.
                DeviceFragment.showUsage(fragment, devices.size, null)
            }

            else -> {
                if (fragment._binding == null) return
                fragment.setLoading(false)
                val body = response.body() as? BaseResponse<Boolean>
                // Only data == true counts as a removal; a null or false payload under code 200
                // shows the failure message.
                if (response.raw().isSuccessful && body != null && body.code == 200 && body.data == true) {
                    ToastHelper.show(
                        AppContextHolder.context,
                        fragment.getString(R.string.core_device_removed),
                        MessageType.SUCCESS
                    )
                    // Reloads the devices after a successful removal.
                    fragment.loadDevices()
                } else {
                    ToastHelper.show(
                        AppContextHolder.context,
                        body?.msg ?: fragment.getString(R.string.core_device_remove_fail),
                        MessageType.ERROR
                    )
                }
            }
        }
    }
}
