package app.dispatch

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment

/**
 * What the main screen's purchase-recovery offers lead to: the membership page, which takes the
 * offer ("bonus99" or "coupon99") as the "action" of its "purchase_recovery_action" result and
 * then selects the promo plan, applies the recovery coupon and opens the pay sheet.
 */

/** Opens the membership page. */
internal fun openServiceOrAction(activity: MainActivity) {
    activity.navController.navigate(R.id.nav_pay_native)
}

/** Opens the membership page with the extra-days offer; false if the page could not be opened. */
internal fun sendPurchaseRecoveryBonus10d(activity: MainActivity): Boolean =
    sendPurchaseRecoveryAction(activity, "bonus99")

/** Opens the membership page with the recovery coupon; false if the page could not be opened. */
internal fun sendPurchaseRecoveryDiscount(activity: MainActivity): Boolean =
    sendPurchaseRecoveryAction(activity, "coupon99")

private fun sendPurchaseRecoveryAction(activity: MainActivity, action: String): Boolean {
    if (activity.isFinishing || activity.isDestroyed) return false
    return runCatching {
        activity.navController.navigate(R.id.nav_pay_native)
        // The page listens on its parent's (the nav host's) fragment manager; a result set before
        // the page is started is kept and delivered once it is.
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as Fragment
        navHost.childFragmentManager.setFragmentResult("purchase_recovery_action", bundleOf("action" to action))
    }.isSuccess
}

/**
 * The illustrated offer dialog of the main screen. The chosen button comes back as a fragment
 * result under [requestKey]; [countdownSeconds] (when positive) shows the time left on the offer
 * and [cardMarginPx] shifts the illustration sideways (dp).
 */
internal fun newActionDialog(
    imageRes: Int,
    title: CharSequence,
    message: CharSequence,
    positiveText: CharSequence,
    requestKey: String,
    negativeText: CharSequence?,
    countdownSeconds: Long?,
    cardMarginPx: Float,
): IllustratedActionDialogFragment = IllustratedActionDialogFragment().apply {
    arguments = bundleOf(
        "image_res" to imageRes,
        "image_translation_x_dp" to cardMarginPx,
        "title" to title,
        "message" to message,
        "positive_text" to positiveText,
        "negative_text" to negativeText,
        "countdown_seconds" to (countdownSeconds ?: 0L),
        "result_key" to requestKey,
        "cancelable" to true,
    )
}
