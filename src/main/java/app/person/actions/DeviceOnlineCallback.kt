/*
 * Fills the device label with the online device count and limit. A network failure, an
 * unsuccessful status, or a missing result all trigger a second request, getDeviceList. That
 * request is handled by FragmentResponseCallback code 15 with the same fragment and versionName.
 */
package app.person.actions

import callbacks.FragmentResponseCallback
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.DeviceOnlineResult
import com.solredex.pk.utils.http.HttpUtils
import network.ApiCall
import network.ApiCallback
import network.ApiResponse

/**
 * Shows the online device count and limit; on failure or without a result
 * it falls back to [ApiService.getDeviceList].
 */
class DeviceOnlineCallback<T>(
    private val fragment: PersonModernFragment,
    private val versionName: String
) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        HttpUtils.createService(ApiService::class.java).getDeviceList().enqueue(
            FragmentResponseCallback(15, fragment, versionName)
        )
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        val binding = fragment.binding
        // Returning when the binding is null also skips the getDeviceList request, so nothing more
        // happens.
        if (binding == null) return
        val result = if (response.raw().isSuccessful) {
            (response.body() as BaseResponse<*>?)?.data as DeviceOnlineResult?
        } else {
            null
        }
        if (result != null) {
            // The count and limit are passed as strings in that order; for example, 2 and 5 fill
            // the format as "2" and "5".
            binding.personDeviceValue.text = fragment.getString(
                2131886936,
                result.deviceNum.toString(),
                result.deviceLimit.toString()
            )
        } else {
            HttpUtils.createService(ApiService::class.java).getDeviceList().enqueue(
                FragmentResponseCallback(15, fragment, versionName)
            )
        }
    }
}
