/*
 * Looks up one view of a message item's root by id on each invoke, with kind choosing the id and
 * the expected type. Only kind 7 does more than look up: it styles the found view before returning
 * it, so every invoke repeats that styling.
 */
package app.chat.dispatch

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import core.AppContext
import app.util.DimensionUtils
import app.util.ThemeResources
import app.util.ViewBackgrounds
import com.zoho.livechat.android.modules.common.ui.views.MobilistenTextView

/** Lazily looked-up views of a message item. */
class ViewProvider(val kind: Int, val root: View) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Kinds typed nullable may return null. The others are typed non-null, but since invoke
        // returns Any?, a missing view still comes back as null.
        0 -> root.findViewById<ImageView?>(2131297832)
        1 -> root.findViewById<TextView>(2131297752)
        2 -> root.findViewById<ImageView>(2131297756)
        3 -> root.findViewById<MobilistenTextView>(2131297833)
        4 -> root.findViewById<LinearLayout>(2131297834)
        5 -> root.findViewById<RelativeLayout?>(2131297836)
        6 -> root.findViewById<Group>(2131298020)
        // Sets the app font, a 32 dp rounded background coloured from a theme attribute, and
        // removes any long-click listener. The !! throws if the view is absent.
        7 -> root.findViewById<MobilistenTextView>(2131297881)!!.also { quick -> quick.setTypeface(AppContext.fonts().typeface); ViewBackgrounds.applyRoundedBackgroundWithDefaults(view = quick, radius = DimensionUtils.dpToPx(32), color = ThemeResources.getAttributeColor(quick.context, 2130970068, -1.0f)); quick.setOnLongClickListener(null) }
        else -> root.findViewById<TextView>(2131297758)
    }
}
