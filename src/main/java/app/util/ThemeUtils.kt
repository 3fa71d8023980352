package app.util

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors

/**
 * Shared theme/color utility functions.
 */
object ThemeUtils {
    /**
     * Resolve an attribute color from the current theme.
     */
    fun resolveThemeAttr(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // Only the data field is returned; if the attribute does not resolve, the fresh TypedValue
        // yields 0.
        return value.data
    }

    /**
     * Get a color representing network latency, harmonized with the theme's primary color.
     *
     * @param context      Context for resources/theme
     * @param delayMs      Latency in milliseconds. 0 or negative means unknown (returns gray).
     * @return A color int representing the latency quality (green/orange/red), harmonized with primary
     */
    fun latencyColor(context: Context, delayMs: Int): Int {
        if (delayMs <= 0) {
            return Color.GRAY
        }

        // isNightModeActive exists only from API 30, so older versions always get the light
        // palette.
        val isDarkMode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                context.resources.configuration.isNightModeActive

        val colorRes = if (isDarkMode) {
            // Thresholds are inclusive: up to 800 ms is green, 801 to 1500 orange, above 1500 red.
            when {
                delayMs <= 800 -> android.R.color.holo_green_dark
                delayMs <= 1500 -> android.R.color.holo_orange_dark
                else -> android.R.color.holo_red_dark
            }
        } else {
            when {
                delayMs <= 800 -> android.R.color.holo_green_light
                delayMs <= 1500 -> android.R.color.holo_orange_light
                else -> android.R.color.holo_red_light
            }
        }

        // Harmonizing shifts the hue toward the theme's primary color, so the result differs from
        // the raw resource color.
        return MaterialColors.harmonizeWithPrimary(context, ContextCompat.getColor(context, colorRes))
    }
}
