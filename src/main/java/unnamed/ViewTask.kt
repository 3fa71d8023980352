package unnamed

import android.view.View
import android.view.ViewGroup
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Runs one step on view selected by action: 0 starts the hide animation, 1 detaches the view, and
 * anything else hides the keyboard.
 */
class ViewTask(@JvmField val action: Int, @JvmField val view: View) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Fade the toast out and slide it down, then detach it
                if (ToastHelper.anchorView === view) {
                    // Cleared before animating so no hide is recorded as pending; code 1 removes
                    // the view when the fade ends.
                    ToastHelper.pendingHide = null
                    view.animate().alpha(0.0f).translationY(ToastHelper.dpToPx(view.context, 12.0f).toFloat())
                        .setDuration(160L).withEndAction(ViewTask(1, view)).start()
                }
            }
            1 -> {
                val viewGroup = view.parent as? ViewGroup
                viewGroup?.removeView(view)
                // A newer toast may have replaced the anchor, so only this view's own entry is
                // cleared.
                if (ToastHelper.anchorView === view) {
                    ToastHelper.anchorView = null
                }
            }
            else -> LiveChatUtil.hideKeyboard(view)
        }
    }
}
