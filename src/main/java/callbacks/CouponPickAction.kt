package callbacks

import app.pay.CouponDialogEntry
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solredex.pk.ui.vip.PayNativeFragment
import kotlin.jvm.internal.Ref

/**
 * The coupon sheet's pick on the pay page. This is [ActionLambda]'s selector 6, kept apart so the
 * pay page builds without the lambda's other bodies.
 */
class CouponPickAction(val target: Any?, val value: Any?) : kotlin.jvm.functions.Function1<Any?, Any?> {
 override fun invoke(args: Any?): Any? {
   // Applies or toggles the coupon picked in the bottom sheet
    val entry = args as CouponDialogEntry
    val dialogRef = value as Ref.ObjectRef<*>
    // The dialog is captured as a lateinit local
    val bottomSheet = dialogRef.element as BottomSheetDialog?
     ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
    val fragment = target as PayNativeFragment
    when {
     entry.clearAll -> {
      fragment.clearCouponSelections()
      fragment.couponSelectionApplied = true
      fragment.previewCoupons()
      bottomSheet.dismiss()
     }
     else -> {
      val coupon = entry.coupon
      if (coupon != null) {
       // Only an explicit false blocks the coupon; null is treated as selectable, and a blank
       // reason falls back to a fixed message.
       if (coupon.selectable == false) {
        val reason = coupon.reason ?: ""
        fragment.showWarningToast(if (reason.isBlank()) "该优惠券当前不可用于此套餐" else reason)
       } else {
        val newId = coupon.userCouponId
        // A coupon without userCouponId changes nothing and leaves the sheet open.
        if (newId != null) {
         // The category falls back from the entry's source to the coupon's sourceType, then to
         // "system"; one coupon is kept per category.
         val category = entry.source ?: coupon.sourceType ?: "system"
         val currentMap = fragment.selectedCouponIdBySource
         val existing = currentMap[category]
         // Picking the already selected coupon deselects it
         currentMap[category] = if (existing == newId) null else newId
         fragment.couponSelectionApplied = true
         // The cached quote is dropped before the views update and the order refreshes.
         fragment.couponPreview = null
         fragment.updateCouponSummary()
         fragment.updatePromoSection()
         fragment.updateBuyButtonState()
         fragment.previewCoupons()
         bottomSheet.dismiss()
        }
       }
      }
     }
    }
    return Unit
 }
}
