/*
 * Applies window insets to the payment screen. The root view keeps its saved left, top and right
 * padding with a bottom of zero. The footer gets its saved padding plus the system-bar bottom
 * inset.
 */
package app.pay

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import com.solredex.pk.R
import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * PayNativeFragment 的 OnApplyWindowInsetsListener：记住传入的 padding，
 * 当前导航目的地为支付页时把系统栏底部 inset 叠加到 footer 的底部 padding 上。
 */
class InsetsPaddingListener(
    val fragment: PayNativeFragment,
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val footer: LinearLayout?,
    val footerPaddingLeft: Int,
    val footerPaddingTop: Int,
    val footerPaddingRight: Int,
    val footerPaddingBottom: Int,
) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The inset counts only while nav_pay_native is the current destination. For example, a
        // saved footer bottom of 16 with an inset of 48 gives 64 there, and 16 anywhere else.
        val bottomInset = if (fragment.findNavController().currentDestination?.id ==
            R.id.nav_pay_native
        ) {
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        } else {
            0
        }
        // Padding is rebuilt from the saved values on every call, so repeated inset passes never
        // stack the inset twice.
        view.setPadding(paddingLeft, paddingTop, paddingRight, 0)
        footer?.setPadding(
            footerPaddingLeft,
            footerPaddingTop,
            footerPaddingRight,
            footerPaddingBottom + bottomInset
        )
        // The insets are passed back unchanged rather than consumed.
        return insets
    }
}
