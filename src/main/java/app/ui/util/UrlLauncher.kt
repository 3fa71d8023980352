package app.ui.util

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.material.elevation.SurfaceColors

/**
 * The toolbar color comes from this context's theme once; both light and dark params use it, so
 * the toolbar matches the app surface whichever scheme is active.
 */
fun Context.openInCustomTab(link: String) {
    // Create intent builder
    val intentBuilder = CustomTabsIntent.Builder()

    // Follow the system color scheme
    intentBuilder.setColorScheme(CustomTabsIntent.COLOR_SCHEME_SYSTEM)

    // Use the SURFACE_2 color for the toolbar in both the light and the dark scheme
    val surface2Color = SurfaceColors.SURFACE_2.getColor(this)
    intentBuilder.setColorSchemeParams(
        CustomTabsIntent.COLOR_SCHEME_LIGHT,
        CustomTabColorSchemeParams.Builder()
            .setToolbarColor(surface2Color)
            .build(),
    )
    intentBuilder.setColorSchemeParams(
        CustomTabsIntent.COLOR_SCHEME_DARK,
        CustomTabColorSchemeParams.Builder()
            .setToolbarColor(surface2Color)
            .build(),
    )

    val customTabsIntent = intentBuilder.build()
    // Uri.parse does not validate the link, so a malformed string only fails when the tab
    // launches.
    customTabsIntent.launchUrl(this, Uri.parse(link))
}

object UrlLauncher {
    @JvmStatic
    fun openInCustomTab(activity: Context, rawUrl: String) = activity.openInCustomTab(rawUrl)

    // Links handed over by the service or an import dialog open the same way
    @JvmStatic
    fun open(context: Context, link: String) = context.openInCustomTab(link)
}
