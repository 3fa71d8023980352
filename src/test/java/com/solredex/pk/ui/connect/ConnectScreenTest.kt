package com.solredex.pk.ui.connect

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import app.crash.UserPrefs
import app.service.ServiceStatus
import com.solredex.pk.R
import com.solredex.pk.bg.ShadowVpnBuilder
import com.solredex.pk.bg.VPNService
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import com.solredex.pk.ui.shared.NewUserGuideDialogFragment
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
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import stateview.ConnectionState

/** The connect screen, MainActivity's first screen: connecting, notices and the forced upgrade. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], shadows = [ShadowVpnBuilder::class])
class ConnectScreenTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
        System.clearProperty("backend.minVersion")
        ShadowVpnService.reset()
    }

    private fun connectScreen(): ConnectFragment = host.screen as ConnectFragment

    /** The data-privacy consent the connect button asks for on the first connect. */
    private fun consentPrefs() = host.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)

    private fun giveConsent() {
        consentPrefs().edit().putBoolean("data_privacy_consent_confirmed", true).commit()
    }

    /** A finger's tap on the main window at ([x], [y]) on the screen: whatever lies on top there takes it. */
    private fun tapOnScreen(x: Float, y: Float) {
        val decor = host.main.window.decorView
        val origin = AppSetup.screenRect(decor)
        host.tapAt(decor, x - origin.left, y - origin.top)
    }

    /** As [tapOnScreen], at the middle of [view]. */
    private fun tapMiddleOf(view: View) = AppSetup.screenRect(view).let { tapOnScreen(it.exactCenterX(), it.exactCenterY()) }

    /** The next request to start the VPN service among the services the app started, if any. */
    private fun nextVpnStart(): Intent? {
        val app = shadowOf(host.context as Application)
        while (true) {
            val next = app.nextStartedService ?: return null
            if (next.component?.className == VPNService::class.java.name) return next
        }
    }

    /** Forgets the services started or bound so far (binding to the VPN service is recorded too). */
    private fun forgetStartedServices() {
        while (shadowOf(host.context as Application).nextStartedService != null) continue
    }

    /** Runs the service the app asked the system to start, as the system would. */
    private fun runRequestedVpnService(): Boolean {
        var intent: Intent? = null
        host.runUntil {
            if (intent == null) intent = nextVpnStart()
            intent != null
        }
        host.vpn.onStartCommand(intent ?: return false, 0, 1)
        return true
    }

    @Test
    fun connectButtonStartsTheVpnAndDisconnectStopsIt() {
        host.start()
        val screen = connectScreen()
        val binding = screen.binding!!
        assertEquals(ConnectionState.DISCONNECTED, binding.connectionStateView.connectionState)
        // Home shows no 全局/规则 switch of its own; the toolbar's is the one in use.
        assertTrue(AppSetup.shownWord(screen.requireView(), "全局") == null && AppSetup.shownWord(screen.requireView(), "规则") == null)
        // The new-user guide's second page rings the connect button.
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
        val guide = screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") as NewUserGuideDialogFragment
        val ring = guide.guideView
        host.idle(100)
        host.tapGuideButton(guide) // on to the connect button's page
        host.tapGuideButton(guide) // that page drawn once, on to the modes
        val button = AppSetup.screenRect(binding.startButton)
        for (x in listOf(button.left, button.right)) for (y in listOf(button.top, button.bottom))
            assertTrue("the ring covers the button $button", Math.hypot(x - ring.anchorX.toDouble(), y - ring.anchorY.toDouble()) <= ring.anchorRadius)
        host.tapGuideButton(guide)
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") == null })
        // A tap where the guide pointed.
        fun tapRing() = tapOnScreen(ring.anchorX, ring.anchorY)
        giveConsent()

        // Connect: the screen fetches the default group's config and asks for the VPN service.
        forgetStartedServices()
        while (shadowOf(host.main).nextStartedActivityForResult != null) continue
        // The app has no VPN consent yet: the system's consent dialog comes up, once.
        ShadowVpnService.setPrepareResult(Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"))
        tapRing()
        val prompts = ArrayList<ShadowActivity.IntentForResult>()
        fun collectPrompts() {
            while (true) {
                val next = shadowOf(host.main).nextStartedActivityForResult ?: return
                if (next.intent.component?.packageName == "com.android.vpndialogs") prompts += next
            }
        }
        assertTrue("VPN consent is asked", host.runUntil { collectPrompts(); prompts.isNotEmpty() })
        host.idle(500)
        collectPrompts()
        assertEquals("one VPN consent prompt for one connect", 1, prompts.size)
        // The user grants it.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(host.main).receiveResult(prompts[0].intent, Activity.RESULT_OK, null)
        assertTrue("the VPN service is started", runRequestedVpnService())
        assertTrue(host.runUntil { host.main.statusLiveData.value == ServiceStatus.Started })
        assertEquals(ServiceStatus.Started, host.vpn.status)
        // The tun carries all traffic.
        assertTrue(ShadowVpnBuilder.routes.toString(), ShadowVpnBuilder.routes.contains("0.0.0.0/0"))
        host.idle(200)
        assertEquals(ConnectionState.CONNECTED, binding.connectionStateView.connectionState)
        assertTrue(binding.startButton.isEnabled)
        // The screen says so, and the 规则/全局 switch can be used again.
        assertEquals("已连接", binding.connecting.text.toString())
        AppSetup.assertWordsReadable(binding.startButtonHint)
        assertTrue(host.main.findViewById<View>(R.id.toolbar_mode_toggle)!!.isEnabled)
        // At the end of home's scroll the notice bar's close mark and 查看 lie clear of the 日志
        // button, and a tap on the mark hides the bar.
        val scroll = AppSetup.views(binding.root).single { it is NestedScrollView } as NestedScrollView
        scroll.scrollTo(0, scroll.getChildAt(0).height - scroll.height)
        host.idle(100)
        val log = AppSetup.screenRect(binding.logBtn)
        assertTrue(binding.logBtn.isShown && binding.notificationBar.isShown)
        for (word in listOf(binding.notificationClose, AppSetup.shownWord(binding.notificationBar, "查看")!!))
            assertFalse("$word lies under the 日志 button", Rect.intersects(log, AppSetup.screenRect(word)))
        tapMiddleOf(binding.notificationClose)
        assertFalse(binding.notificationBar.isShown)
        scroll.scrollTo(0, 0)
        host.idle(100)

        // Disconnect: the same button closes the service.
        tapRing()
        assertTrue(host.runUntil { host.main.statusLiveData.value == ServiceStatus.Stopped })
        assertEquals(ServiceStatus.Stopped, host.vpn.status)
        host.idle(200)
        assertEquals(ConnectionState.DISCONNECTED, binding.connectionStateView.connectionState)
    }

    @Test
    fun theFirstConnectAsksForDataPrivacyConsent() {
        host.start()
        val binding = connectScreen().binding!!
        fun consentDialog() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.data_privacy_confirm) != null }
        // The start's consent is declined, and the guide stepped through.
        assertTrue(host.runUntil { consentDialog() != null })
        val atStart = consentDialog()!!
        AppSetup.tapText(atStart.window!!.decorView, "暂不同意")
        host.idle(100)
        assertFalse(atStart.isShowing)
        assertTrue(host.runUntil { connectScreen().childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
        val guide = connectScreen().childFragmentManager.findFragmentByTag("NewUserGuideDialog") as NewUserGuideDialogFragment
        host.idle(100)
        repeat(3) { host.tapGuideButton(guide) }
        assertTrue(host.runUntil { connectScreen().childFragmentManager.findFragmentByTag("NewUserGuideDialog") == null })
        while (shadowOf(host.main).nextStartedActivityForResult != null) continue
        ShadowVpnService.setPrepareResult(Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog"))
        // A tap on the connect button brings the consent up instead of the connection.
        fun tapConnect(): Dialog {
            tapMiddleOf(binding.startButton)
            assertTrue(host.runUntil { consentDialog() != null })
            return consentDialog()!!
        }

        // It shows on a card of its own: its title, message, tick and both answers, all readable.
        val dialog = tapConnect()
        val card = dialog.window!!.decorView
        for (word in listOf("数据与隐私", "我已阅读并同意", "同意", "暂不同意")) assertTrue(word, AppSetup.shownWord(card, word) != null)
        assertTrue(dialog.findViewById<TextView>(R.id.data_privacy_message)!!.text.contains("《隐私政策》"))
        AppSetup.assertWordsReadable(card)
        val tick = dialog.findViewById<CheckBox>(R.id.data_privacy_confirm)!!
        val cardColor = ((tick.parent as View).background as GradientDrawable).color!!.defaultColor
        assertTrue("the tick's words read on the card", ColorUtils.calculateContrast(tick.currentTextColor, cardColor) >= 4.5)
        assertEquals(null, shadowOf(host.main).nextStartedActivityForResult)
        // Agreeing needs the box ticked.
        AppSetup.tapText(card, "同意")
        host.idle(100)
        AppSetup.assertMessageShows("请先勾选确认后再连接", dialog)
        // 暂不同意 closes it and connects nothing.
        AppSetup.tapText(card, "暂不同意")
        host.idle(200)
        assertFalse(dialog.isShowing)
        assertEquals(null, shadowOf(host.main).nextStartedActivityForResult)
        assertFalse(consentPrefs().getBoolean("data_privacy_consent_confirmed", false))

        // Asked again, ticked and agreed to: the connection starts, and the system's VPN consent is asked.
        val again = tapConnect().window!!.decorView
        again.findViewById<CheckBox>(R.id.data_privacy_confirm)!!.let { assertTrue(it.isShown); it.performClick() }
        AppSetup.tapText(again, "同意")
        host.idle(100)
        assertTrue(consentDialog() == null && consentPrefs().getBoolean("data_privacy_consent_confirmed", false))
        assertTrue("VPN consent is asked", host.runUntil {
            shadowOf(host.main).nextStartedActivityForResult?.intent?.component?.packageName == "com.android.vpndialogs"
        })
        ShadowVpnService.setPrepareResult(null)
    }

    @Test
    fun connectWithNoGroupFetchedLeavesTheButtonUsable() {
        // The splash signs in, then the server goes out of reach: the connect screen never gets its group list.
        host.start { host.server.stop(); giveConsent() }
        assertTrue(host.runUntil { host.main.statusLiveData.value == ServiceStatus.Stopped })
        val screen = connectScreen()
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
        val guide = screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") as NewUserGuideDialogFragment
        host.idle(100)
        repeat(3) { host.tapGuideButton(guide) }
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") == null })
        assertEquals(null, UserPrefs.getDefaultGroup())

        // A tap on connect: with no group to connect to, the screen goes back to disconnected, its button usable.
        val binding = screen.binding!!
        tapMiddleOf(binding.startButton)
        host.idle(500)
        assertTrue("the tap reached the connect button", consentPrefs().getBoolean("guest_first_connect", false))
        assertTrue("the connect button is enabled again", binding.startButton.isEnabled)
        assertEquals(ConnectionState.DISCONNECTED, binding.connectionStateView.connectionState)
    }

    @Test
    fun noticesFromTheServerPopUpAndFillTheBar() {
        host.start()
        val screen = connectScreen()
        // The first activity notice ("1") pops up once; every notice feeds the bar.
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("notification_detail_dialog") != null })
        val detail = screen.childFragmentManager.findFragmentByTag("notification_detail_dialog") as IllustratedActionDialogFragment
        host.idle(100)
        val dialogView = detail.requireView()
        assertEquals("欢迎使用", dialogView.findViewById<TextView>(R.id.illustrated_dialog_title)!!.text.toString())
        assertEquals("这是本地替身服务器的公告。", dialogView.findViewById<TextView>(R.id.illustrated_dialog_message)!!.text.toString())
        // It shows on a card of its own, every word readable, its picture whole within the window.
        AppSetup.assertWordsReadable(dialogView)
        val image = dialogView.findViewById<View>(R.id.illustrated_dialog_image)!!
        val at = AppSetup.screenRect(image)
        assertTrue("the picture at $at, scaled ${image.scaleX}", at.left >= 0 && at.left + image.width * image.scaleX <= detail.dialog!!.window!!.decorView.width)
        val binding = screen.binding!!
        assertTrue(binding.notificationBar.isShown)
        // Its icons draw; the guide's icon is hidden with its entry.
        assertTrue(binding.notificationClose.isShown && !binding.guideMenuIcon.isShown)
        AppSetup.assertImagesDraw(binding.root)
        assertEquals("欢迎使用", binding.notificationTitle1.text.toString())

        // Its 关闭 button closes the pop-up.
        fun closeDetail() {
            AppSetup.tapText(screen.childFragmentManager.findFragmentByTag("notification_detail_dialog")!!.requireView(), "关闭")
            host.idle(200)
            assertEquals(null, screen.childFragmentManager.findFragmentByTag("notification_detail_dialog"))
        }
        closeDetail()
        // The bar turns to the second notice; a tap on it opens that notice.
        assertTrue(host.runUntil { host.shownText(binding.notificationBar, "每日免费") != null })
        AppSetup.tapText(binding.notificationBar, "每日免费")
        host.idle(200)
        val opened = screen.childFragmentManager.findFragmentByTag("notification_detail_dialog")!!.requireView()
        assertEquals("每日免费", opened.findViewById<TextView>(R.id.illustrated_dialog_title)!!.text.toString())
        closeDetail()
        // Its close mark hides the bar.
        assertEquals("关闭", binding.notificationClose.contentDescription)
        binding.notificationClose.performClick()
        host.idle(100)
        assertFalse(binding.notificationBar.isShown)
        // The toolbar's notices button, its alert mark apart from the guide's word, opens and folds the bar's list in turn.
        val toolbar = host.main.findViewById<View>(R.id.toolbar)!!
        assertTrue(host.shownText(toolbar, "新手引导") != null)
        val notices = AppSetup.views(toolbar).single { it is ImageButton && it.contentDescription == "通知" }
        assertTrue(notices.isShown && notices.width > 0 && (notices as ImageButton).drawable != null)
        val shown = (1..2).map {
            notices.performClick()
            host.idle(100)
            binding.notificationContent.visibility
        }
        assertEquals(setOf(View.VISIBLE, View.GONE), shown.toSet())

        // The new-user guide comes up over the connect button on a first start.
        assertTrue(host.runUntil { screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null })
        assertTrue((screen.childFragmentManager.findFragmentByTag("NewUserGuideDialog") as DialogFragment).showsDialog)

        // Back on home the notices show again; once the server has none, the bar is gone.
        fun backHome() {
            for (tab in listOf("我的", "首页")) {
                AppSetup.tapText(host.main.findViewById<View>(R.id.nav_view)!!, tab)
                host.idle(200)
            }
        }
        fun barShown() = connectScreen().binding?.notificationBar?.isShown == true
        backHome()
        assertTrue(host.runUntil { barShown() })
        host.server.withdrawNotices()
        backHome()
        assertTrue(host.runUntil { !barShown() })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun noticesPopUpOnASmallScreen() = noticesFromTheServerPopUpAndFillTheBar()

    @Test
    fun aTooOldVersionIsToldToUpgradeWhenConnecting() {
        // The server asks for a version above the app's.
        host.stop()
        System.setProperty("backend.minVersion", "9.0.0")
        host = MainHost()
        host.start()
        val screen = connectScreen()
        giveConsent()
        forgetStartedServices()
        screen.binding!!.startButton.performClick()

        assertTrue(host.runUntil { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog() is AlertDialog })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(screen.getString(R.string.forced_upgrade_msg),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(ConnectionState.DISCONNECTED, screen.binding!!.connectionStateView.connectionState)
        assertEquals(null, nextVpnStart())

        // Upgrading offers the update from the saved settings; its button opens the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        host.idle(200)
        val offer = screen.childFragmentManager.findFragmentByTag("UpdateDialog") as IllustratedActionDialogFragment?
        assertNotNull(offer)
        offer!!.requireView().findViewById<TextView>(R.id.illustrated_dialog_positive)!!.performClick()
        host.idle(200)
        val opened = shadowOf(host.main).nextStartedActivity ?: shadowOf(host.context as Application).nextStartedActivity
        assertNotNull(opened)
        assertEquals("https://www.example.com/update.json", opened.dataString)
    }
}
