package app.person.actions

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps a scroll view's own padding and adds the keyboard's height (or the navigation bar's, when
 * that is taller) at the bottom, so the focused field can scroll above the keyboard.
 */
class FixedHeightView(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        view.setPadding(left, top, right, bottom + maxOf(ime, bars))
        return insets
    }
}
