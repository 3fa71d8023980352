/*
 * Opens a toolbox entry that was tapped in ToolboxFragment. A relative linkUrl is first resolved
 * against the "api_url" stored in the "TVPrefs" preferences. Links that point at that API base are
 * opened inside the in-app web view, with the stored token added as access_token. All other links
 * go to a custom tab. An empty link, or an error while opening, shows the toolbox_no_url warning.
 */
package app.person.actions

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.ui.util.UrlLauncher
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.ToolboxFragment
import app.crash.UserPrefs
import app.util.AppContextHolder

class ToolboxItemClickHandler(
    private val fragment: ToolboxFragment
) : (User.ToolboxItem) -> Unit {
    override fun invoke(item: User.ToolboxItem) {
        var url = item.linkUrl.orEmpty().trim()
        if (url.isEmpty()) {
            fragment.showWarning(fragment.getString(R.string.toolbox_no_url))
            return
        }

        // Relative links are resolved against the configured API base URL
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            val base = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                .getString("api_url", "").orEmpty().trimEnd('/')
            if (base.isNotEmpty()) {
                url = if (url.startsWith("/")) base + url else "$base/$url"
            }
        }
        if (url.isBlank()) {
            fragment.showWarning(fragment.getString(R.string.toolbox_no_url))
            return
        }

        val apiBase = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            .getString("api_url", "").orEmpty().trimEnd('/')
        // The base must be followed by '/', '?', '#' or nothing, so a host such as "Bother" does
        // not count as a match for base "B".
        if (apiBase.isNotEmpty() && (url == apiBase || url.startsWith("$apiBase/") || url.startsWith("$apiBase?") || url.startsWith("$apiBase#"))) {
            // The token is added only when the URL has no access_token yet. The separator is '&'
            // if the URL already has a query and '?' otherwise.
            val urlWithToken = if (!url.contains("access_token=")) {
                val token = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS).getString("token", null).orEmpty()
                if (token.isNotBlank()) {
                    val separator = if (url.contains("?")) "&" else "?"
                    "$url${separator}access_token=${Uri.encode(token)}"
                } else {
                    url
                }
            } else {
                url
            }
            fragment.findNavController().navigate(R.id.action_person_to_webView, Bundle().apply {
                putString("url", urlWithToken)
                putBoolean("require_login", UserPrefs.hasToken())
            })
        } else {
            try {
                // If the fragment is detached, its context is null and nothing opens, with no
                // warning shown.
                fragment.context?.let { ctx ->
                    UrlLauncher.openInCustomTab(ctx, url)
                }
            } catch (e: Exception) {
                fragment.showWarning(fragment.getString(R.string.toolbox_no_url))
            }
        }
    }
}
