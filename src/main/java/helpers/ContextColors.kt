package helpers

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Resolves colors from the theme of a context. */
object ContextColors {

    /** The color a theme attribute points at; 0 when the theme does not define it. */
    @JvmStatic
    fun resolveColor(context: Context?, attr: Int): Int {
        if (context == null) return 0
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            ContextCompat.getColor(context, value.resourceId)
        } else {
            value.data
        }
    }

    @JvmStatic
    fun getColor(context: Context?, attr: Int): Int = resolveColor(context, attr)

    /** The theme's accent color. */
    @JvmStatic
    fun resolveColor(context: Context?): Int = resolveColor(context, androidx.appcompat.R.attr.colorAccent)

    @JvmStatic
    fun getAccentColor(context: Context?): Int = resolveColor(context)

    /** The resource id a theme attribute points at; 0 when the theme does not define it. */
    @JvmStatic
    fun resolveResourceId(context: Context, attr: Int): Int {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.resourceId else 0
    }
}
