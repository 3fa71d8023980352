/*
 * Handles the payment-method sheet's clicks by kind. Kinds 0 and 1 report alipay or wxpay and
 * close the sheet, kind 2 switches to backup mode, and any other kind only closes it.
 */
package app.pay

import android.view.View
import androidx.core.view.isVisible
import com.solredex.pk.ui.vip.PayMethodBottomSheet

/** PayMethodBottomSheet 所有 onClick lambda 的统一目标。 */
class PayMethodClickListener(
    val sheet: PayMethodBottomSheet,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The mode is "api" after kind 2 has set selectionMade, and "web" otherwise. If
                // the listener is null, the sheet is still dismissed.
                sheet.listener?.invoke("alipay", if (sheet.selectionMade) "api" else "web")
                sheet.dismissAllowingStateLoss()
            }

            1 -> {
                sheet.listener?.invoke("wxpay", if (sheet.selectionMade) "api" else "web")
                sheet.dismissAllowingStateLoss()
            }

            2 -> {
                sheet.selectionMade = true
                // payBinding must be set here or !! throws. Hiding the backup button stops this
                // branch from being clicked again.
                sheet.payBinding!!.payMethodTitle.setText("选择备用支付方式")
                sheet.payBinding!!.payMethodBackupButton.isVisible = false
            }

            3 -> {
                sheet.dismissAllowingStateLoss()
            }

            else -> {
                sheet.dismissAllowingStateLoss()
            }
        }
    }
}
