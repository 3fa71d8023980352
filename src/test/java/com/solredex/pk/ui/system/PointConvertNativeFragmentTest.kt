package com.solredex.pk.ui.system

import android.view.View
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

/**
 * Convert points: exchanging an item spends its points and adds its days on the server; 赚取积分
 * opens the server's points page for the account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PointConvertNativeFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    @Test
    fun convertingPointsAddsTime() {
        host.start()
        // The account earns 100 points with a redeem code.
        assertEquals(200, host.apiGet("activity/task/coupon/POINTS100").get("code").asInt)
        val before = host.apiGet("consumer/info").getAsJsonObject("data")
        assertEquals(100, before.get("coin").asInt)

        // Connect screen, daily-free card, tasks, convert.
        host.openTasks()
        host.tap("兑换")
        assertTrue("the convert screen opens", host.runUntil { host.screen is PointConvertNativeFragment })
        val fragment = host.screen as PointConvertNativeFragment
        assertTrue("the balance shows", host.runUntil { fragment.binding?.coinValue?.text?.toString() == "100" })
        val list = fragment.binding!!.convertList
        assertTrue("the items arrive", host.runUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(0) != null })

        // The 1-day item costs 100 points; the 7-day one (600) can't be afforded.
        val first = list.findViewHolderForAdapterPosition(0) as ConvertViewHolder
        val second = list.findViewHolderForAdapterPosition(1) as ConvertViewHolder
        assertTrue(first.binding.exchangeButton.isEnabled)
        assertTrue(!second.binding.exchangeButton.isEnabled)
        first.binding.exchangeButton.performClick()

        assertTrue("the balance drops", host.runUntil { fragment.binding?.coinValue?.text?.toString() == "0" })
        val after = host.apiGet("consumer/info").getAsJsonObject("data")
        assertEquals(0, after.get("coin").asInt)
        val added = after.get("remainTime").asLong - before.get("remainTime").asLong
        assertTrue("a day is added: $added", added > 23 * 3600_000L && added <= 24 * 3600_000L)
        assertTrue(fragment.binding!!.convertEmptyText.visibility == View.GONE)

        // 赚取积分: the settings' points page, signed in as the account.
        host.tap("赚取积分")
        assertTrue("the points page opens", host.runUntil { host.screen is PointConvertFragment })
        val web = (host.screen as PointConvertFragment).webView
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("http://127.0.0.1:${host.server.port()}/prod-api/app/page/coin?access_token="))
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(page, page.contains("我的积分：0"))
    }
}
