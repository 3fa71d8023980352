package com.solredex.pk.ui.system

import android.app.AlertDialog
import android.widget.EditText
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.texts
import com.solredex.pk.ui.AppSetup.views
import com.solredex.pk.ui.MainHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The older Me page, opened from the Me screen: the account it lists, redeem a code and enter an
 * invite code there, its help center and, through the settings, the privacy policy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PersonFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    /** From the Me screen, a guest's button opens the older page: returns it. */
    private fun openOlderPage(): PersonFragment {
        host.openMe()
        host.tap("升级会员")
        assertTrue("the older Me page is shown", host.runUntil { host.screen is PersonFragment })
        return host.screen as PersonFragment
    }

    /** Taps the older page's row reading [text]. */
    private fun tapRow(page: PersonFragment, text: String) {
        assertTrue(text, host.runUntil { (host.shownText(page.requireView(), text)?.height ?: 0) > 0 })
        host.tap(text)
    }

    /** Whether a message reading [message] shows, over the open dialog or the page. */
    private fun shown(message: String) = host.runUntil { AppSetup.windowTexts().contains(message) }

    @Test
    fun enterAnInviteCodeOnTheOlderMePage() {
        host.start()
        val page = openOlderPage()
        fun enter(code: String) {
            tapRow(page, page.getString(R.string.spread_title))
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(texts(dialog.window!!.decorView).contains("填写邀请码"))
            views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(code)
            host.tapOnDialog(dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        }
        enter("NOSUCH")
        assertTrue(shown("邀请码不存在"))
        enter(UserPrefs.getCurrentUser()!!.inviterCode!!)
        assertTrue(shown("不能填写自己的邀请码"))
    }

    @Test
    fun helpCenterAndPrivacyPolicyPagesShow() {
        host.start()
        var page = openOlderPage()
        // 帮助中心: the settings' help page on the API server.
        tapRow(page, page.getString(R.string.help_center))
        assertTrue("the help page opens", host.runUntil { host.screen is WebViewFragment })
        val helpUrl = shadowOf((host.screen as WebViewFragment).webView).lastLoadedUrl
        assertEquals("http://127.0.0.1:${host.server.port()}/prod-api/app/page/help", helpUrl)
        val help = OkHttpClient().newCall(Request.Builder().url(helpUrl).build()).execute().use { it.body!!.string() }
        assertTrue(help, help.contains("<h1>帮助中心</h1>"))

        // 用户协议 leads to the settings, whose 隐私政策 opens the policy the app carries.
        host.main.onBackPressedDispatcher.onBackPressed()
        assertTrue(host.runUntil { host.screen is PersonFragment })
        page = host.screen as PersonFragment
        tapRow(page, page.getString(R.string.person_agreement))
        assertTrue("the settings open", host.runUntil { host.screen is com.solredex.pk.ui.main.SettingsFragment })
        host.tap("隐私政策")
        assertTrue("the policy opens", host.runUntil { host.screen is WebViewFragment })
        val policyUrl = shadowOf((host.screen as WebViewFragment).webView).lastLoadedUrl
        assertEquals("file:///android_asset/privacy_policy.txt", policyUrl)
        val policy = host.context.assets.open("privacy_policy.txt").use { it.bufferedReader().readText() }
        assertTrue(policy.startsWith("隐私政策"))
    }

    @Test
    fun redeemACodeOnTheOlderMePage() {
        host.start()
        host.openMe()
        // A guest's button on the Me screen opens the older page.
        host.tap("升级会员")
        assertTrue("the older Me page is shown", host.runUntil { host.screen is PersonFragment })
        assertEquals(R.id.about_item, host.navController.currentDestination!!.id)
        val page = host.screen as PersonFragment
        val user = UserPrefs.getCurrentUser()!!
        assertTrue(host.runUntil { page.view?.let { texts(it).contains(user.userNo) } == true })
        // A guest is offered to bind an email instead of logging out.
        assertTrue(page.personLogin.isShown && page.personLogin.height > 0)
        assertTrue(!page.personLogout.isShown)

        val before = user.expireDate
        fun redeem(code: String) {
            host.tap("兑换码")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(code)
            host.tapOnDialog("确定")
        }
        redeem("WELCOME7")
        assertTrue("the page says the code was redeemed", shown("兑换成功"))
        // The account is reloaded with the added days.
        assertTrue(host.runUntil { UserPrefs.getCurrentUser()!!.expireDate != before })
        // A code is redeemed once per account.
        redeem("WELCOME7")
        assertTrue(shown("兑换码已使用，无法继续使用"))
    }
}
