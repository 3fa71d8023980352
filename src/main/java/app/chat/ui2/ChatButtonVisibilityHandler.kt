/*
 * Takes a hidden flag, stores it in activity.m and swaps visibility: when hidden, binding.g is
 * gone while the layout from activity.l and binding.f are shown; otherwise the reverse.
 */
package app.chat.ui2

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import extensions.hide
import extensions.show

class ChatButtonVisibilityHandler(private val activity: SalesIQActivity, private val mode: Int) : (Boolean) -> Unit {
    override fun invoke(hidden: Boolean) {
        activity.m = hidden
        // Reading value creates the lazy layout on first use, and the cast throws if it is not a
        // ConstraintLayout.
        val overlayLazy = activity.l
        if (hidden) {
            activity.binding.g.visibility = View.GONE
            (overlayLazy.value as ConstraintLayout).let {
                it.show()
            }
            activity.binding.f.visibility = View.VISIBLE
        } else {
            activity.binding.g.visibility = View.VISIBLE
            (overlayLazy.value as ConstraintLayout).let {
                it.hide()
            }
            activity.binding.f.visibility = View.GONE
        }
    }
}
