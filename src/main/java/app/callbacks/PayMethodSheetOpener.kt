package app.callbacks

import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * Opens the pay-method sheet of the pay page. This is [LambdaDispatcher]'s case 11, kept apart so
 * the pay page builds without the dispatcher's other cases.
 */
class PayMethodSheetOpener(
    val target: Any?
) : () -> Any? {

    override fun invoke(): Any? {
                val fragment = PayNativeFragment.DATE_FORMATS
                (target as PayNativeFragment).openPayMethodSheet()
                return Unit
    }
}
