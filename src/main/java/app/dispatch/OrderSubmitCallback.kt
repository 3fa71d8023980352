/*
 * Turns a chosen pay type and mode into a SubmitOrderReq for the fixed product and items, always
 * with auto-renew on. The request is sent asynchronously, with the reply handled by MainCallback
 * variant 2. A flag on the activity blocks repeat submissions.
 */
package app.dispatch

import com.solredex.pk.ui.MainActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.SubmitOrderItemReq
import com.solredex.pk.utils.http.SubmitOrderReq

/**
 * 选择支付方式后提交订单，提交进行中时忽略重复调用。
 */
class OrderSubmitCallback(
    val activity: MainActivity,
    val productId: Long,
    val items: List<SubmitOrderItemReq>
): (String, String) -> Unit {

    override fun invoke(payType: String, payMode: String) {
        // Nothing in this class clears the flag, so later calls return here until other code
        // resets it.
        if (activity.pendingFlag) return
        activity.pendingFlag = true
        val request = SubmitOrderReq(
            payType = payType,
            productId = productId,
            items = items,
            autoRenew = true,
            payMode = payMode
        )
        HttpUtils.createService(ApiService::class.java)
            .submitOrder(request)
            .enqueue(MainCallback(activity, 2))
    }

}
