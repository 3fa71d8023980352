package app.chat.dispatch

import app.pay.PayNativeCallback
import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.SubmitOrderReq

/**
 * The pay-method sheet's choice on the pay page: submits the order for the selected plan with the
 * chosen pay type and channel. This is [ChatActionFunction]'s kind 3, kept apart so the pay page
 * builds without the function's chat branches.
 */
class PayMethodAction(
    private val target: Any?
) : Function2<Any?, Any?, Any> {

    override fun invoke(firstArg: Any?, secondArg: Any?): Any {
                target as PayNativeFragment
                val payType = firstArg as String
                val payMode = secondArg as String
                // Without a selected plan the branch returns before the button shows loading, so
                // nothing changes on screen.
                val planId = target.selectedPlanId ?: return Unit
                target.setBuyButtonLoading(true)
                // The loading state and polling reset happen before the new order is enqueued.
                target.stopPolling()
                val request = SubmitOrderReq(
                    payType,
                    planId,
                    target.getSelectedCouponIds(),
                    true,
                    payMode
                )

                PayNativeFragment.createApiService()
                    .submitOrder(request)
                    .enqueue(PayNativeCallback(target, 5))
        return Unit
    }
}
