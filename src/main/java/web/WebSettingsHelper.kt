package web

import android.os.Build
import android.webkit.WebSettings
import androidx.annotation.RequiresApi

/** WebView settings that only exist from Android 10 (API 29) on. */
object WebSettingsHelper {
    /** In-app pages follow the system's dark theme: the WebView darkens pages that have no dark style. */
    @RequiresApi(Build.VERSION_CODES.Q)
    @Suppress("DEPRECATION")
    fun applyApi29Settings(settings: WebSettings) {
        settings.forceDark = WebSettings.FORCE_DARK_AUTO
    }
}
