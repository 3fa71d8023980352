/*
 * Steers link handling in the fragment's WebView: http and https links stay in the WebView, while
 * other schemes go to any app that can open them, with a toast if the launch fails. Load errors
 * are ignored, and pages with certificate errors are cancelled.
 */
package app.person.actions

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.solredex.pk.ui.system.WebViewFragment

class WebViewFragmentClient(private val fragment: WebViewFragment) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
            false
        } else {
            try {
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
            } catch (e: Exception) {
                fragment.context?.let { Toast.makeText(it, "未检测到支付宝，请先安装", Toast.LENGTH_LONG).show() }
            }
            // Returning true tells the WebView not to load the non-web URL itself, whether or not
            // an app was found.
            true
        }
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?,
    ) {
        // Load errors are ignored.
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Pages whose certificate fails validation are not loaded.
        handler?.cancel()
    }
}
