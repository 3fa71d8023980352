package app.person.actions

import android.view.View
import android.view.WindowManager

/** Takes [view] out of the window [windowManager] shows it in, when tapped (the preview's close button). */
class RemoveWindowViewClickListener(
    private val windowManager: WindowManager?,
    private val view: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val s = windowManager
        val p = view
        // A null window manager makes this a no-op.
        s?.removeViewImmediate(p)
    }
}
