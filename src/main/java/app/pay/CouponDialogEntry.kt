package app.pay

import com.solredex.pk.utils.http.CouponOption

/** 优惠券弹窗中的一项。 An entry without a coupon is the "no coupon" row, which clears the selection. */
data class CouponDialogEntry(
    val source: String? = null,
    val coupon: CouponOption? = null,
    val clearAll: Boolean = coupon == null,
)
