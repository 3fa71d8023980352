/*
 * Maps a coupon source key to that source's coupons from the fragment, keeping only those
 * CouponIdFilter accepts.
 */
package app.pay

import com.solredex.pk.ui.vip.PayNativeFragment
import com.solredex.pk.utils.http.CouponOption

/**
 * 按来源取出优惠券列表，筛出 userCouponId 等于给定 id 且可选的券。
 */
class CouponSourceMapper(
    val fragment: PayNativeFragment,
    val couponId: Long,
) : (String) -> Sequence<CouponOption> {

    override fun invoke(p: String): Sequence<CouponOption> {
        val source = p
        // A source key with no entry gives an empty sequence, and the filter runs lazily as the
        // sequence is consumed.
        return fragment.couponsBySource[source].orEmpty().asSequence().filter(CouponIdFilter(couponId))
    }
}
