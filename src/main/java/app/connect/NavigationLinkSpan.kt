/*
 * Link-style text span that switches the main bottom navigation to the me tab and draws its text
 * underlined in the given color.
 */
package app.connect

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.solredex.pk.R
import com.solredex.pk.ui.connect.ConnectFragment

class NavigationLinkSpan(
    private val fragment: ConnectFragment,
    private val color: Int,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // When getMainBinding returns null, the click has no effect.
        fragment.getMainBinding()?.navView?.selectedItemId = R.id.navigation_me
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = true
    }
}
