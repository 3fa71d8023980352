package com.solredex.pk.ui.vip

import android.view.View
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup.texts
import com.solredex.pk.ui.MainHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Buying a membership as the app does it: the VIP tab lists the server's plans, the buy button
 * leads through the pay-method sheet to a server order, which is polled until it is paid (only the
 * test can mark it paid); then the account is refreshed as a member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PayNativeFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun startApp() {
        host = MainHost()
        host.start()
    }

    @After
    fun stopApp() {
        host.stop()
    }

    @Test
    fun planIsBoughtThroughAServerOrder() {
        val main = host.main

        // The VIP tab lists the server's plans.
        main.findViewById<View>(R.id.navigation_notification)!!.performClick()
        assertTrue("plans loaded", host.runUntil {
            (host.screen as? PayNativeFragment)?.plansById?.isNotEmpty() == true
        })
        val fragment = host.screen as PayNativeFragment
        assertTrue(fragment.plansById.containsKey(10006L))
        val binding = fragment.binding!!
        assertEquals(View.GONE, binding.planLoading.visibility)

        // The promo plan, then buy: the pay-method sheet, Alipay.
        binding.newUserPromoCard.performClick()
        host.idle(3_000)
        assertEquals(10006L, fragment.selectedPlanId)
        binding.buyButton.performClick()
        host.idle(1_000)
        val sheet = fragment.childFragmentManager.findFragmentByTag("pay_method_sheet") as PayMethodBottomSheet
        sheet.payBinding!!.payMethodAliButton.performClick()
        assertTrue("order submitted", host.runUntil { fragment.pendingOrderId != null })
        val orderNo = fragment.pendingOrderId!!
        // The pay page was opened.
        assertNotNull(shadowOf(main).nextStartedActivity)

        // Unpaid: the poll keeps going.
        assertTrue(host.runUntil { fragment.pollAttempts >= 2 })
        assertEquals(orderNo, fragment.pendingOrderId)

        // The billing side (here the test) marks the order paid; the next poll sees it.
        assertTrue(host.server.markPaid(orderNo))
        assertTrue("polling ends", host.runUntil { fragment.pendingOrderId == null })
        assertTrue("account refreshed as a member", host.runUntil {
            UserPrefs.getCurrentUser()?.isPay == "1"
        })
        // A guest member is asked to bind an email.
        assertTrue(host.runUntil {
            ShadowDialog.getShownDialogs().any { d -> d.isShowing && texts(d.window!!.decorView).any { it.contains("会员开通成功") } }
        })
    }
}
