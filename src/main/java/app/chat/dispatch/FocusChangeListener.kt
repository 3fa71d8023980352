package app.chat.dispatch

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment

/** Focus-change listener dispatching on [kind]. */
class FocusChangeListener(val kind: Int, val first: Any, val second: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
      when (kind) {
        // Losing focus schedules nothing. On focus gain, the focused view is scrolled into view
        // 220 ms later.
        1 -> if (hasFocus) { val fragment = second as Fragment; val scrollView = first as NestedScrollView
            // Skipped once the screen has gone in the meantime.
            scrollView.postDelayed({ if (fragment.isAdded) scrollIntoView(view, scrollView, fragment) }, 220L) }
        else -> { val fragment = first as PrechatFormFragment
            // For other kinds, first must be a PrechatFormFragment and second its department
            // dropdown.
            if (hasFocus) { fragment.showDepartments() } }
    } }

    /** Scrolls [scrollView] so [viewToScroll] sits 88 dp below its top edge. */
    private fun scrollIntoView(viewToScroll: View, scrollView: NestedScrollView, fragment: Fragment) {
        val rect = Rect()
        viewToScroll.getDrawingRect(rect)
        scrollView.offsetDescendantRectToMyCoords(viewToScroll, rect)
        val d = fragment.resources.displayMetrics.density
        // 88 dp converted to pixels and truncated. Example: density 2.75 gives 242 px.
        val offset = (88 * d).toInt()
        rect.top = rect.top - offset
        // Keeps the scroll target from going above the content top. Example: a view at 200 px
        // minus 242 px would give -42, which is clamped to 0.
        if (rect.top < 0) rect.top = 0
        scrollView.smoothScrollTo(0, rect.top)
    }
}
