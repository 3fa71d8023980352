package app.pay.net

import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.AvailableCouponResult
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives the coupons available for a plan. module is the fragment, size the coupon request's
 * version and result the plan ID the request was made for. This is [PayCallbackHandler]'s
 * coupon-reply role, kept apart so the pay page builds without the handler's other roles.
 */
class CouponListCallback : Callback<BaseResponse<AvailableCouponResult>> {

    @JvmField
    var module: Any? = null
    @JvmField
    var size: Int = 0
    @JvmField
    var result: Any? = null

    override fun onFailure(call: Call<BaseResponse<AvailableCouponResult>>, throwable: Throwable) {
        val fragment = module as PayNativeFragment
        if (fragment.binding == null) return
        // Drops stale replies. A callback applies only while its size still equals requestVersion
        // and result equals selectedPlanId, so an older request can't overwrite state for a newer
        // plan.
        if (fragment.requestVersion != size || fragment.selectedPlanId != result as Long?) return
        fragment.couponLoading = false
        fragment.couponError = true
        fragment.couponsBySource.clear()
        fragment.updateCouponSummary()
        // A fixed fallback text is shown when the throwable has no message.
        fragment.showWarningToast(throwable.message ?: "优惠券加载失败，请稍后重试")
    }

    override fun onResponse(call: Call<BaseResponse<AvailableCouponResult>>, resp: Response<BaseResponse<AvailableCouponResult>>) {
        val fragment = module as PayNativeFragment
        if (fragment.binding == null) return
        if (fragment.requestVersion != size || fragment.selectedPlanId != result as Long?) return
        fragment.couponLoading = false
        val response = resp.body()
        if (!resp.raw().isSuccessful || response == null || response.code != 200 || response.data == null) {
            fragment.couponError = true
            fragment.couponsBySource.clear()
            fragment.updateCouponSummary()
            response?.msg?.takeIf { it.isNotBlank() }?.let(fragment::showWarningToast)
            return
        }

        fragment.couponError = false
        fragment.couponsBySource.clear()
        // Every known source type starts with an empty list, so each source is present even when
        // it has no coupons.
        fragment.couponSourceTypes.forEach { fragment.couponsBySource[it] = emptyList() }
        response.data!!.groups.orEmpty().forEach { (type, coupons) ->
            val source = if (type == "lottery") "lottery" else "system"
            fragment.couponsBySource[source] = fragment.couponsBySource[source].orEmpty() + coupons
        }
        fragment.updateCouponSummary()
        fragment.handlePendingAction()
    }
}
