/*
 * Shows a web page in a WebView. The page address and the login requirement come from the "url"
 * and "require_login" arguments. onViewCreated binds and configures the WebView, then loads the
 * page. onResume loads again only if nothing has loaded yet, and onDestroyView destroys the view.
 * When login is required, the stored "token" is appended as an access_token query parameter.
 */
package com.solredex.pk.ui.system

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.solredex.pk.R
import web.WebSettingsHelper
import app.util.AppContextHolder
import app.person.actions.WebViewFragmentClient

class WebViewFragment : Fragment() {
    /**
     * Set in onViewCreated. onResume and onDestroyView rely on the Fragment lifecycle calling
     * onViewCreated first.
     */
    lateinit var webView: WebView
    var url: String? = null
    var requireLogin: Boolean = false // 是否需要登录才能访问

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, url stays null and loadUrlWithToken then does nothing.
        arguments?.let {
            url = it.getString("url")
            requireLogin = it.getBoolean("require_login", false) // 获取登录要求
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView.destroy()
    }

    override fun onResume() {
        super.onResume()
        // A null url means no page has loaded, so coming back to the fragment does not reload a
        // page that is already showing.
        if (webView.url == null) {
            loadUrlWithToken()
        }
    }

    // 加载URL并自动添加Token
    fun loadUrlWithToken() {
        url?.let { originalUrl ->
            // 如果不需要登录直接加载，或者已经包含Token，直接加载
            if (!requireLogin || originalUrl.contains("access_token=")) {
                webView.loadUrl(originalUrl)
                return
            }

            // 从SharedPreferences获取Token
            val prefs = AppContextHolder.context
                .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            // A missing token becomes an empty string, which the blank check below treats as
            // having no token.
            val token = prefs.getString("token", null) ?: ""

            // 如果Token存在，添加到URL参数
            val urlWithToken = if (token.isNotBlank()) {
                val separator = if (originalUrl.contains("?")) "&" else "?"
                "$originalUrl${separator}access_token=$token"
            } else {
                originalUrl // 没有Token则直接加载原始URL
            }

            webView.loadUrl(urlWithToken)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes R.layout.fragment_page require a view with id web_view.
        webView = view.findViewById(R.id.web_view)!!

        // 配置WebView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.settings.domStorageEnabled = true
        webView.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.transparent
            )
        )
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

        // Android 10 及以上的设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The helper's settings are applied only on API 29 and above.
            WebSettingsHelper.applyApi29Settings(webView.settings)
        }

        // 启用硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 加载URL（自动处理Token）
        loadUrlWithToken()

        // The client receives this fragment, so it can act on the fragment's members.
        webView.webViewClient = WebViewFragmentClient(this)
    }
}
