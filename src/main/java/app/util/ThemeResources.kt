package app.util

import android.content.Context
import androidx.core.graphics.ColorUtils
import helpers.ContextColors

/** Colors taken from the theme of a context. */
object ThemeResources {
    /**
     * The color the theme attribute [attr] points at. An [alpha] from 0 to 1 replaces the color's
     * own opacity; a negative one keeps it.
     */
    @JvmStatic
    fun getAttributeColor(context: Context, attr: Int, alpha: Float): Int {
        val color = ContextColors.resolveColor(context, attr)
        return if (alpha < 0f) color else ColorUtils.setAlphaComponent(color, (alpha.coerceAtMost(1f) * 255).toInt())
    }
}
