package handlers

import app.pay.PayCheckCallback
import com.google.gson.JsonObject
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives one poll of the order status. A paid order ends the polling and refreshes the account
 * (PayCheckCallback stores it, then tells the user or offers to bind an email); any
 * other answer, or a failed request, schedules the next poll (which gives up on its own after its
 * last attempt). [kind] is the poll's source and [orderNo] the order it asked about: an answer for
 * an order that is no longer the pending one is dropped.
 */
class OrderStatusCallback(
    private val kind: Int,
    private val fragment: PayNativeFragment,
    private val orderNo: String,
) : Callback<BaseResponse<JsonObject>> {

    override fun onResponse(call: Call<BaseResponse<JsonObject>>, response: Response<BaseResponse<JsonObject>>) {
        if (fragment.pendingOrderId != orderNo) return
        val data = response.body()?.takeIf { it.code == 200 }?.data
        val paid = data != null &&
            (PayNativeFragment.isPaidFlag(data.get("payStatus")) || PayNativeFragment.isPaidFlag(data.get("status")))
        if (paid) {
            fragment.stopPolling()
            PayNativeFragment.createApiService().getUserInfo().enqueue(PayCheckCallback(fragment, orderNo))
        } else {
            fragment.continueOrderPolling()
        }
    }

    override fun onFailure(call: Call<BaseResponse<JsonObject>>, t: Throwable) {
        if (fragment.pendingOrderId != orderNo) return
        fragment.continueOrderPolling()
    }
}
