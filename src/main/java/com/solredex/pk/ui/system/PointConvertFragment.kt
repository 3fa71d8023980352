/*
 * Shows a points-conversion web page in a WebView. onCreateView builds and configures the WebView,
 * onResume loads the page with the stored token as access_token only when nothing has loaded yet,
 * and onDestroyView destroys the WebView along with the view.
 */
package com.solredex.pk.ui.system

import web.WebSettingsHelper

import app.person.actions.LenientWebViewClient

import core.AppContext

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.solredex.pk.R

class PointConvertFragment : Fragment() {
    lateinit var webView: WebView
    private lateinit var view: View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.layout_point_convert, container, false)
        webView = view.findViewById(R.id.web_point_convert)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.background))
        webView.settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        
        // The helper is called only on API 29 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WebSettingsHelper.applyApi29Settings(webView.settings)
        }
        
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        
        webView.webViewClient = LenientWebViewClient()
                
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next onCreateView creates a new WebView whose url is null, so onResume loads the
        // page again.
        webView.destroy()
    }
    override fun onResume() {
        super.onResume()
        // Skips loading when a page is already shown, so coming back to the fragment keeps the
        // current page.
        if (webView.url != null) return
        // Falls back to the base URL plus "/coin" when the settings or convertUrl are null. If no
        // token is stored, StringBuilder appends the text "null".
        val url = StringBuilder()
            .append((AppContext.getAppSettings()?.convertUrl ?: (AppContext.getBaseUrl() + "/coin")))
            .append("?access_token=")
            .append(AppContext.getPreferences().getString("token", null))
            .toString()
        webView.loadUrl(url)
    }
}
