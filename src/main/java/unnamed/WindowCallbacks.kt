package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * value is the base bottom margin for insets or the argument passed to the side sheet; target must
 * match the interface invoked.
 */
class WindowCallbacks(@JvmField val value: Int, @JvmField val target: Any) :
    OnApplyWindowInsetsListener, AccessibilityViewCommand {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        ToastHelper.applyImeBottomMargin(target as View, value, insets)
        // Insets are returned unconsumed so other listeners still receive them.
        return insets
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return SideSheetBehavior.a(target as SideSheetBehavior<*>, value, view, arguments)
    }
}
