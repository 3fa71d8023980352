/*
 * Predicate that accepts a coupon whose userCouponId equals couponId, unless selectable is
 * explicitly false; a null selectable still passes.
 */
package app.pay

import com.solredex.pk.utils.http.CouponOption

/**
 * 优惠券谓词：券的 userCouponId 等于给定 id，且未被标为不可选。
 */
class CouponIdFilter(
    val couponId: Long,
) : (CouponOption) -> Boolean {

    override fun invoke(it: CouponOption): Boolean {
        val c = it
        return c.userCouponId == couponId && c.selectable != false
    }
}
