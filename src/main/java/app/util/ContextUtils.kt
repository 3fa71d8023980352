package app.util

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.content.res.Configuration
import androidx.core.content.ContextCompat

/**
 * Runtime permission check and font scale reset helpers.
 */
object ContextUtils {
    fun hasPermission(context: ContextWrapper, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context, permission,
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns a context whose font scale is reset to 1.0f
     */
    fun withDefaultFontScale(context: Context): Context {
        // A copy, so that changing fontScale leaves the context's own configuration untouched.
        val config = Configuration(context.resources.configuration)
        // Skips creating a new context when the scale is already the default.
        if (config.fontScale == 1.0f) return context
        config.fontScale = 1.0f
        return context.createConfigurationContext(config)
    }
}
