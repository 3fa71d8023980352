package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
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

    /**
     * The drawable [drawableId] tinted with [color]; a copy of its own, so the tint leaves other
     * users of the same drawable as they were. Null when the drawable can't be loaded.
     */
    @JvmStatic
    fun getTintedDrawable(context: Context, drawableId: Int, color: Int): Drawable? {
        val drawable = AppCompatResources.getDrawable(context, drawableId) ?: return null
        val tinted = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(tinted, color)
        return tinted
    }
}
