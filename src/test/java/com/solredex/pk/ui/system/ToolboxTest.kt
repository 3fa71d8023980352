package com.solredex.pk.ui.system

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.ui.MainHost
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The toolbox: its sections from the API server, a link opening as an in-app web page. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class ToolboxTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
    }

    /** From the app's start, the toolbox's 常用工具 section and its 我的权益 tool: the in-app web page it opens. */
    private fun openBenefitsPage(): WebView {
        host.start()
        host.navController.navigate(R.id.toolboxFragment)
        assertTrue(host.runUntil { host.screen is ToolboxFragment && host.shownText(host.screen.requireView(), "常用工具") != null })

        // The section opens on a tap and lists its tools.
        host.tap("常用工具")
        assertTrue(host.runUntil { host.shownText(host.screen.requireView(), "我的权益") != null })
        host.tap("我的权益")
        assertTrue(host.runUntil { host.screen is WebViewFragment && host.screen.view != null })
        return (host.screen as WebViewFragment).webView
    }

    @Test
    fun aToolboxLinkOpensItsPageInTheApp() {
        // The page on the API server opens in the app's web page, signed in.
        val web = openBenefitsPage()
        val url = shadowOf(web).lastLoadedUrl
        val token = host.context.getSharedPreferences("TVPrefs", 0).getString("token", null)!!
        assertEquals("http://127.0.0.1:${host.server.port()}/prod-api/app/page/benefits?access_token=${android.net.Uri.encode(token)}", url)
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(page, page.contains("<h1>我的权益</h1>"))

        // A link on the page to another app's scheme leaves the web page for that app.
        val payLink = Uri.parse("alipays://platformapi/startapp?appId=20000067")
        val handled = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = payLink
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(handled)
        val started = shadowOf(host.main).nextStartedActivity ?: shadowOf(host.context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(payLink, started.data)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theWebPageStaysWhereTheUserWentAfterLeavingTheApp() {
        val web = openBenefitsPage()

        // A link on the page leads to another page of the server.
        val next = "http://127.0.0.1:${host.server.port()}/prod-api/app/page/help"
        web.loadUrl(next)
        host.idle()

        // The user leaves the app and comes back to it: the page is still the one they went to.
        host.mainController.pause().stop()
        host.idle(1000)
        host.mainController.restart().resume()
        host.idle()
        assertTrue(host.screen is WebViewFragment)
        assertEquals(next, shadowOf(web).lastLoadedUrl)
    }
}
