package app.util

import android.view.View

/**
 * The show/hide and rounded-background helpers of ViewBackgrounds.kt under the name its callers use
 * (`ViewBackgrounds.hide(view)`, from Kotlin and Java alike).
 */
object ViewBackgrounds {
    /** Takes [view] out of the layout (GONE); a null view does nothing. */
    @JvmStatic
    fun hide(view: View?) = view.hide()

    /** Makes [view] visible; a null view does nothing. */
    @JvmStatic
    fun show(view: View?) = view.show()

    /** A rounded background of [color] with [radius] corners, no stroke, clipped to its outline. */
    @JvmStatic
    fun applyRoundedBackgroundWithDefaults(view: View, radius: Int, color: Int?) =
        app.util.applyRoundedBackgroundWithDefaults(view, radius, color)
}
