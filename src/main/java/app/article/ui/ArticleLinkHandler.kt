/*
 * Routes links tapped in the article WebView. Web URLs open in a Custom Tab with the resolved
 * toolbar colour, mailto: and tel: links go to LiveChatUtil.handleUri, and any other URL is
 * returned false so the WebView loads it itself.
 */
package app.article.ui

import android.net.Uri
import android.util.Patterns
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import helpers.ContextColors
import com.zoho.livechat.android.ui.fragments.ArticleFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class ArticleLinkHandler(private val fragment: ArticleFragment) : WebViewClient() {
    override fun onLoadResource(view: WebView, url: String) {
    }
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (Patterns.WEB_URL.matcher(url).matches()) {
                val intent = CustomTabsIntent.Builder().apply {
                    setToolbarColor(ContextColors.resolveColor(fragment.context))
                }.build()
                // When the fragment is detached the tab is not launched, yet true is still
                // returned, so the WebView does not load the URL either.
                if (fragment.activity != null) intent.launchUrl(fragment.requireActivity(), Uri.parse(url))
                true
            } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
        LiveChatUtil.handleUri(view.context, url)
        true
        } else false
    }
}
