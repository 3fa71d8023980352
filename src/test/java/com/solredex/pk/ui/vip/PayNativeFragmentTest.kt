package com.solredex.pk.ui.vip

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentPayNativeBinding
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.screenRect
import com.solredex.pk.ui.AppSetup.texts
import com.solredex.pk.ui.AppSetup.views
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.TestBilling
import com.solredex.pk.ui.system.openMe
import com.solredex.pk.ui.system.tapOnDialog
import com.solredex.pk.ui.system.tapTab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * Buying a membership as the app does it: the VIP tab shows the server's plans as cards, a coupon
 * prices the chosen plan, the buy button leads through the pay-method sheet to a server order,
 * which is polled until it is paid (only the test's billing reports it paid); then the account is
 * refreshed as a member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PayNativeFragmentTest {
    private lateinit var host: MainHost
    private val billing = TestBilling()

    @Before
    fun startApp() {
        host = MainHost(billing)
        host.start()
        // The account holds a 九折 coupon (a redeem code's).
        assertEquals(200, host.apiGet("activity/task/coupon/LUCKY10").get("code").asInt)
    }

    @After
    fun stopApp() {
        host.stop()
    }

    @Test
    fun planIsBoughtThroughAServerOrder() {
        val main = host.main

        // The VIP tab lists the server's plans.
        host.tapTab("会员")
        assertTrue("plans loaded", host.runUntil {
            (host.screen as? PayNativeFragment)?.plansById?.isNotEmpty() == true
        })
        val fragment = host.screen as PayNativeFragment
        assertTrue(fragment.plansById.containsKey(10001L))
        val binding = fragment.binding!!
        assertEquals(View.GONE, binding.planLoading.visibility)
        // Each plan shows as a card with its name and price.
        for ((card, title, price) in listOf(
            Triple(binding.newUserPromoCard, "新用户专享福利", "￥99"),
            Triple(binding.newUserMonthCard, "月卡", "￥29"),
            Triple(binding.newUserQuarterCard, "季卡", "￥79"),
            Triple(binding.newUserYearCard, "年卡", "￥199"),
        )) {
            assertTrue(title, card.isShown && card.height > 0)
            assertTrue(texts(card).toString(), texts(card).containsAll(listOf(title, price)))
        }

        // No order amounts show until a coupon is picked.
        assertFalse(binding.orderPriceSummaryPanel.isShown || binding.orderPayableAmountText.isShown)
        pickCouponForYearPlan(fragment)
        // Then the labelled amounts show in their panel, below the plan cards' scroll.
        assertEquals(listOf("原价", "￥199", "优惠", "-￥19.9", "应付", "￥179.1"), texts(binding.orderPriceSummaryPanel))
        assertTrue(binding.orderPriceSummaryPanel.isShown && binding.orderPayableAmountText.height > 0)
        assertTrue(screenRect(binding.orderPriceSummaryPanel).top >= screenRect(binding.newUserScroll).bottom)
        assertScrollDrawsWithinItself(binding)
        assertInsideTheWindow(binding)
        assertPromoCardReadable(binding)
        assertMarked(binding, binding.newUserYearCard)
        // Another plan: its own price, the coupon choice gone with the old plan, the mark moved to it.
        binding.newUserQuarterCard.performClick()
        host.idle(200)
        assertEquals("立即购买 ￥79", binding.buyButton.text.toString())
        assertMarked(binding, binding.newUserQuarterCard)

        // An FAQ question opens its answer.
        assertTrue(host.runUntil { host.shownText(binding.root, "付款后多久到账？") != null })
        host.tap("付款后多久到账？")
        assertTrue(binding.newUserFaqAnswer1.isShown && binding.newUserFaqAnswer1.height > 0)
        assertEquals("支付成功后会员时长立即到账，可在个人中心查看。", binding.newUserFaqAnswer1.text.toString())

        // The promo plan, then buy: the pay-method sheet, Alipay.
        host.tap("新用户专享福利")
        host.idle(3_000)
        assertEquals(10001L, fragment.selectedPlanId)
        host.tap("立即购买 ￥99")
        host.idle(1_000)
        val paySheet = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(paySheet).containsAll(listOf("选择支付方式", "微信支付")))
        assertTrue("the pay-method sheet's close button reads 关闭", (host.shownText(paySheet, "关闭")?.width ?: 0) > 0)
        AppSetup.tapText(paySheet, "支付宝")
        assertTrue("order submitted", host.runUntil { fragment.pendingOrderId != null })
        val orderNo = fragment.pendingOrderId!!
        // The pay page was opened.
        assertNotNull(shadowOf(main).nextStartedActivity)

        // Unpaid: the poll keeps going.
        assertTrue(host.runUntil { fragment.pollAttempts >= 2 })
        assertEquals(orderNo, fragment.pendingOrderId)

        // The billing side (here the test's) reports the order paid; the next poll sees it.
        billing.pay(orderNo)
        assertTrue("polling ends", host.runUntil { fragment.pendingOrderId == null })
        assertTrue("account refreshed as a member", host.runUntil {
            UserPrefs.getCurrentUser()?.isPay == "1"
        })
        // A guest member is asked to bind an email.
        assertTrue(host.runUntil {
            ShadowDialog.getShownDialogs().any { d -> d.isShowing && texts(d.window!!.decorView).any { it.contains("会员开通成功") } }
        })
        // Later: the Me screen shows the member's badge.
        host.tapOnDialog("稍后再说")
        val me = host.openMe().binding!!
        assertTrue(me.personMembershipBadge.isShown)
        AppSetup.assertImagesDraw(me.root)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun planCardsDrawWithinTheirScrollOnASmallScreen() {
        host.tapTab("会员")
        assertTrue("plans loaded", host.runUntil {
            (host.screen as? PayNativeFragment)?.plansById?.isNotEmpty() == true
        })
        val fragment = host.screen as PayNativeFragment
        pickCouponForYearPlan(fragment)
        assertScrollDrawsWithinItself(fragment.binding!!)
        assertInsideTheWindow(fragment.binding!!)
        assertPromoCardReadable(fragment.binding!!)
    }

    /**
     * Every word of the promo card reads on it, also once 30 s on the page bring its countdown
     * hint, which shows whole, clear of the card's icon.
     */
    private fun assertPromoCardReadable(binding: FragmentPayNativeBinding) {
        AppSetup.assertWordsReadable(binding.newUserPromoCard)
        host.idle(30_000)
        assertTrue(host.runUntil { binding.newUserPromoRecoveryHint.text.startsWith("剩余时间") })
        AppSetup.assertWordsReadable(binding.newUserPromoCard)
        assertFalse("the icon covers the hint", Rect.intersects(screenRect(promoIcon(binding)), screenRect(binding.newUserPromoRecoveryHint)))
    }

    /** The promo card's icon lies whole within the window's width, off its edges; the coupon card's texts and 更换 within the page padding. */
    private fun assertInsideTheWindow(binding: FragmentPayNativeBinding) {
        val icon = screenRect(promoIcon(binding))
        assertTrue("the promo icon at $icon", icon.left > 0 && icon.right < host.main.window.decorView.width)
        for (view in listOf(binding.couponSummarySubText, binding.couponSummaryText, binding.couponActionText)) {
            assertWithinPadding(view, host.main.window.decorView.width)
        }
    }

    /** Of the plan cards, [picked] alone shows its mark, which draws. */
    private fun assertMarked(binding: FragmentPayNativeBinding, picked: View) {
        for ((card, tag) in listOf(binding.newUserPromoCard to binding.newUserPromoSelectedTag, binding.newUserMonthCard to binding.newUserMonthSelectedTag,
            binding.newUserQuarterCard to binding.newUserQuarterSelectedTag, binding.newUserYearCard to binding.newUserYearSelectedTag)) {
            assertEquals(texts(card).toString(), card == picked, tag.isShown && tag.width > 0)
        }
        AppSetup.assertImagesDraw(picked)
    }

    /** The promo card's icon, which the page lays beside the card. */
    private fun promoIcon(binding: FragmentPayNativeBinding) = (binding.newUserPromoCard.parent as ViewGroup).children.single { it is ImageView }

    /** [view] is shown within the page padding of a window [width] px wide. */
    private fun assertWithinPadding(view: View, width: Int) {
        val at = screenRect(view)
        val padding = view.resources.getDimensionPixelSize(R.dimen.page_padding)
        assertTrue("$view at $at", view.isShown && at.left >= padding && at.right <= width - padding)
    }

    /** The year plan with the 九折 coupon: the button shows the server's price for both. */
    private fun pickCouponForYearPlan(fragment: PayNativeFragment) {
        val binding = fragment.binding!!
        binding.newUserYearCard.performClick()
        assertTrue("coupons loaded", host.runUntil { !fragment.couponLoading && binding.couponSummaryText.text.toString() == "1 张可用" })
        AppSetup.tapText(binding.root, "去使用")
        host.idle(500)
        // The sheet lies on its own background, every word readable; 关闭 closes it.
        AppSetup.assertWordsReadable(ShadowDialog.getLatestDialog().window!!.decorView)
        AppSetup.tapText(ShadowDialog.getLatestDialog().window!!.decorView, "关闭")
        host.idle(500)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        AppSetup.tapText(binding.root, "去使用")
        host.idle(500)
        val sheet = ShadowDialog.getLatestDialog()
        val option = views(sheet.window!!.decorView).first { it is ViewGroup && it.hasOnClickListeners() && texts(it).contains("九折券") }
        assertTrue(texts(option).toString(), texts(option).contains("9折"))
        option.performClick()
        assertTrue("priced with the coupon", host.runUntil { binding.buyButton.text.toString() == "立即购买 ￥179.1" })
        // Opened again, the sheet's subtitle names the choice within the page padding.
        AppSetup.tapText(binding.root, "更换")
        host.idle(500)
        val again = ShadowDialog.getLatestDialog().window!!.decorView
        assertWithinPadding(again.findViewById<View>(R.id.coupon_dialog_subtitle)!!, again.width)
        // The picked coupon is marked.
        AppSetup.assertImagesDraw(again)
        assertTrue(views(again).any { it.id == R.id.couponOptionSelectedTag && it.isShown })
        AppSetup.tapText(again, "关闭")
        host.idle(500)
    }

    /**
     * Scrolled to its top and to its bottom, nothing of the plans' scroll draws over the order
     * amounts or the coupon card: each shown view's rect, cut by every ancestor that clips it.
     */
    private fun assertScrollDrawsWithinItself(binding: FragmentPayNativeBinding) {
        val scroll = binding.newUserScroll
        for (y in listOf(0, scroll.getChildAt(0).height)) {
            scroll.scrollTo(0, y)
            host.idle()
            for (view in views(scroll.getChildAt(0)).filter { it.isShown && it.width > 0 && it.height > 0 }) {
                val drawn = drawnRect(view)
                for (other in listOf(binding.orderPriceSummaryPanel, binding.couponSummaryCard)) {
                    assertFalse("$view ${texts(view).take(2)} at $drawn draws over ${texts(other)} (scroll at $y)", Rect.intersects(drawn, screenRect(other)))
                }
            }
        }
    }

    /** Where [view] draws on the screen: its rect, cut to each ancestor (and itself) whose parent clips its children. */
    private fun drawnRect(view: View): Rect {
        val rect = screenRect(view)
        var v = view
        while (v.parent is ViewGroup) {
            if ((v.parent as ViewGroup).clipChildren && !rect.intersect(screenRect(v))) rect.setEmpty()
            v = v.parent as View
        }
        return rect
    }
}
