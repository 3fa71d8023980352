package app.person.actions

import com.solredex.pk.R
import com.solredex.pk.ui.system.PointConvertNativeFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.ConvertItemInfo
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * The reply to a convert submission: the item leaves its exchanging state; on success the server's
 * message is shown and the user is fetched again, which refreshes the balance and the buttons.
 */
class ConvertSubmitCallback(
    private val fragment: PointConvertNativeFragment,
    private val item: ConvertItemInfo,
) : ApiCallback<BaseResponse<String>> {
    private fun release() {
        if (fragment.lastConvertId == item.id) fragment.lastConvertId = null
        fragment.convertAdapter.selectedId = fragment.lastConvertId
        fragment.convertAdapter.notifyDataSetChanged()
    }

    override fun onFailure(call: ApiCall<BaseResponse<String>>, t: Throwable) {
        release()
        fragment.context?.let { fragment.showWarning(it.getString(R.string.network_error)) }
    }

    override fun onResponse(call: ApiCall<BaseResponse<String>>, response: ApiResponse<BaseResponse<String>>) {
        release()
        val body = response.body()
        if (response.isSuccessful && body != null && body.code == 200) {
            fragment.context?.let { ToastHelper.show(it, body.data ?: body.msg, MessageType.SUCCESS) }
            fragment.apiService.getUserInfo().enqueue(ConvertCallback<Unit>(fragment))
        } else {
            fragment.showWarning(body?.msg?.ifBlank { null } ?: "\u5151\u6362\u5931\u8d25")
        }
    }
}
