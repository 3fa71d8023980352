package com.solredex.pk.ui.vip

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import app.crash.UserPrefs
import backend.ApiServer
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * Buying a membership as the app does it: the VIP tab lists the server's plans, the buy button
 * leads through the pay-method sheet to a server order, which is polled until it is paid (only the
 * test can mark it paid); then the account is refreshed as a member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PayNativeFragmentTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(0)
        val context = ApplicationProvider.getApplicationContext<Context>()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3fa90c1d7e5b2846")
        val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        shadowOf(context as Application).setComponentNameAndServiceForBindService(
            ComponentName(context, MultiInstanceInvalidationService::class.java),
            invalidation.onBind(Intent(context, MultiInstanceInvalidationService::class.java)),
        )
        UserPrefs.getMainPrefs().edit()
            .putString("api_url", "http://127.0.0.1:${server.port()}/prod-api/")
            .commit()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun planIsBoughtThroughAServerOrder() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        run(60_000) { splash.isFinishing }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        run(2_000) { false }

        // The VIP tab lists the server's plans.
        main.findViewById<View>(R.id.navigation_notification)!!.performClick()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment
        var page: PayNativeFragment? = null
        assertTrue("plans loaded", run(30_000) {
            page = host.childFragmentManager.primaryNavigationFragment as? PayNativeFragment
            page?.plansById?.isNotEmpty() == true
        })
        val fragment = page!!
        assertTrue(fragment.plansById.containsKey(10006L))
        val binding = fragment.binding!!
        assertEquals(View.GONE, binding.planLoading.visibility)

        // The promo plan, then buy: the pay-method sheet, Alipay.
        binding.newUserPromoCard.performClick()
        run(3_000) { false }
        assertEquals(10006L, fragment.selectedPlanId)
        binding.buyButton.performClick()
        run(1_000) { false }
        val sheet = fragment.childFragmentManager.findFragmentByTag("pay_method_sheet") as PayMethodBottomSheet
        sheet.payBinding!!.payMethodAliButton.performClick()
        assertTrue("order submitted", run(15_000) { fragment.pendingOrderId != null })
        val orderNo = fragment.pendingOrderId!!
        // The pay page was opened.
        assertNotNull(shadowOf(main).nextStartedActivity)

        // Unpaid: the poll keeps going.
        assertTrue(run(15_000) { fragment.pollAttempts >= 2 })
        assertEquals(orderNo, fragment.pendingOrderId)

        // The billing side (here the test) marks the order paid; the next poll sees it.
        assertTrue(server.markPaid(orderNo))
        assertTrue("polling ends", run(30_000) { fragment.pendingOrderId == null })
        assertTrue("account refreshed as a member", run(15_000) {
            UserPrefs.getCurrentUser()?.isPay == "1"
        })
        // A guest member is asked to bind an email.
        assertTrue(run(5_000) {
            ShadowDialog.getShownDialogs().any { d -> d.isShowing && texts(d.window!!.decorView).contains("会员开通成功") }
        })
    }

    /** Runs the main looper (and its clock) until [done], for at most [timeoutMs] of real time. */
    private fun run(timeoutMs: Long, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    private fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString() + "\n"
        is android.view.ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
