package com.solredex.pk.ui

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.crash.UserPrefs
import backend.ApiServer
import com.google.gson.JsonParser
import com.solredex.pk.R
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The main screen's purchase-recovery check, as the app runs it on its settings' interval: an
 * unpaid account that was given the recovery coupon is offered it once; a guest who has paid is
 * reminded to bind an email instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchaseRecoveryTest {
    private lateinit var server: ApiServer
    private val billing = TestBilling()
    private val http = OkHttpClient()

    @Before
    fun startServer() {
        server = AppSetup.startDevice("0c4e8a91b2d35f70", billing)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun unpaidAccountIsOfferedTheRecoveryCoupon() {
        val next = signInThroughSplash()
        // The account viewed the membership page for 30 seconds: the server issued the coupon.
        post("purchase-recovery/paywall-view-30s", "{}")

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val offer = runUntil { main.supportFragmentManager.findFragmentByTag("IllustratedActionDialog") }
        assertTrue(offer is IllustratedActionDialogFragment)
        val view = offer!!.requireView()
        val title = view.findViewById<TextView>(R.id.illustrated_dialog_title)!!.text.toString()
        val message = view.findViewById<TextView>(R.id.illustrated_dialog_message)!!.text.toString()
        assertTrue(title, title.contains("首购优惠券"))
        assertTrue(message, message.contains("元优惠券"))
        // The offer is made once: the server recorded it.
        val status = AppSetup.apiGet(server, "purchase-recovery/status?triggerPopup=true")
        assertTrue(status.getAsJsonObject("data").get("popupType").isJsonNull)
    }

    @Test
    fun paidGuestIsRemindedToBindAnEmail() {
        val next = signInThroughSplash()
        // An order paid outside the app (the billing side, here the test) makes the guest a member.
        val order = JsonParser.parseString(post("order/submit", """{"planId":10001,"payType":"alipay","payMode":"web"}"""))
            .asJsonObject.getAsJsonObject("data").get("orderNo").asString
        billing.pay(order)
        // The server learns of the payment when it next looks at the order.
        assertTrue(AppSetup.apiGet(server, "order/query/$order").getAsJsonObject("data").get("payStatus").asInt == 1)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val reminder = runUntil {
            ShadowDialog.getShownDialogs().firstOrNull { d -> d.isShowing && AppSetup.texts(d.window!!.decorView).any { it.contains("建议绑定账号") } }
        }
        assertNotNull(reminder)
        assertNull(main.supportFragmentManager.findFragmentByTag("IllustratedActionDialog"))
        // Shown at most once every three days: the time it was shown is stored.
        assertTrue(UserPrefs.getMainPrefs().getLong("guest_bind_reminder_last_time", 0L) > 0L)
        // 去绑定 opens the bind-email screen.
        AppSetup.tapText(reminder!!.window!!.decorView, "去绑定")
        assertNotNull(runUntil { main.navController.currentDestination?.takeIf { it.id == R.id.bindEmailFragment } })
    }

    /** Runs the splash until it signs the device in as a guest; returns the intent it opens. */
    private fun signInThroughSplash(): Intent {
        val splash = AppSetup.runSplash()
        assertTrue("the splash finishes", splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    /** Runs the main looper (its clock past the settings' 60 s check interval) until [found] gives a value. */
    private fun <T> runUntil(found: () -> T?): T? {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            found()?.let { return it }
            Thread.sleep(30)
        }
        return null
    }

    private fun token() = UserPrefs.getMainPrefs().getString("token", null)!!

    private fun post(path: String, json: String): String = http.newCall(
        Request.Builder().url("http://127.0.0.1:${server.port()}/prod-api/$path")
            .header("Authorization", "Bearer ${token()}")
            .post(json.toRequestBody("application/json".toMediaType())).build(),
    ).execute().use { it.body!!.string() }
}
