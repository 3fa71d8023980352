package unnamed

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * value is the base bottom margin for insets; target is the view whose margin follows the keyboard.
 */
class WindowCallbacks(@JvmField val value: Int, @JvmField val target: Any) :
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        ToastHelper.applyImeBottomMargin(target as View, value, insets)
        // Insets are returned unconsumed so other listeners still receive them.
        return insets
    }
}
