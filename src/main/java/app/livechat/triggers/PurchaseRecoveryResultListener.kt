package app.livechat.triggers

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * The purchase-recovery dialog's answer on the pay page. This is [CallbackAdapter]'s
 * onFragmentResult kind 9, kept apart so the pay page builds without the adapter's other roles.
 */
class PurchaseRecoveryResultListener(val target: Any?) : FragmentResultListener {

  override fun onFragmentResult(str: String, bundle: Bundle) {
      // Stores the chosen action, and the coupon counts as selected only for "coupon99".
      // The UI is refreshed after both fields are set.
        val string = bundle.getString("action")
        val noActiveVip = this.target as PayNativeFragment
        noActiveVip.pendingAction = string
        noActiveVip.couponSelectionApplied = string == "coupon99"
        noActiveVip.handlePendingAction()
  }
}
