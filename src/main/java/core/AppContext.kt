package core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.TypedValue
import android.view.WindowManager
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.solredex.pk.entity.User

/**
 * Shared view of the running application: its context and preferences, the signed-in user, the
 * network state, screen metrics and the typefaces the screens use.
 */
class AppContext private constructor() {

    @JvmField
    val regularTypeface: Typeface = Typeface.create("sans-serif", Typeface.NORMAL)

    @JvmField
    val mediumTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /** The typeface for ordinary labels. */
    @JvmField
    val typeface: Typeface = regularTypeface

    companion object {
        private val shared by lazy { AppContext() }

        @JvmStatic
        fun getInstance(): AppContext = shared

        @JvmStatic
        fun fonts(): AppContext = shared

        @JvmStatic
        val context: Context
            get() = AppContextHolder.context

        /** Converts density-independent pixels to whole pixels for the current display. */
        @JvmStatic
        fun dpToPx(dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

        /** The app's preference file (token, user, settings, api_url). */
        @JvmStatic
        fun getPreferences(): SharedPreferences = UserPrefs.getMainPrefs()

        @JvmStatic
        fun preferences(): SharedPreferences = getPreferences()

        @JvmStatic
        fun getUserInfo(): User.UserBasicInfo? = UserPrefs.getCurrentUser()

        @JvmStatic
        fun isLoggedIn(): Boolean = UserPrefs.hasToken()

        @JvmStatic
        fun getAppSettings(): User.AppSettings? = UserPrefs.getAppSettings()

        /** The API server the app currently talks to. */
        @JvmStatic
        fun getBaseUrl(): String? = UserPrefs.getApiUrl()

        /** True when the active network can reach the internet. */
        @JvmStatic
        fun isConnected(): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
            val network = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }

        @JvmStatic
        fun isOnline(): Boolean = isConnected()

        /** The size of the default display in pixels. */
        @JvmStatic
        fun screenSize(): Point {
            val metrics = context.resources.displayMetrics
            val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            if (manager != null && android.os.Build.VERSION.SDK_INT >= 30) {
                val bounds = manager.currentWindowMetrics.bounds
                return Point(bounds.width(), bounds.height())
            }
            return Point(metrics.widthPixels, metrics.heightPixels)
        }

        /**
         * Whether the visitor's typing is shown to the operator; the host turns it off with the
         * "typing_status_enabled" preference.
         */
        @JvmStatic
        fun isTypingStatusEnabled(): Boolean = getPreferences().getBoolean("typing_status_enabled", true)

        /** The status bar height from the system dimension, or 0 when the system has none. */
        @JvmStatic
        fun statusBarHeight(): Int {
            val resources = context.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
    }
}
