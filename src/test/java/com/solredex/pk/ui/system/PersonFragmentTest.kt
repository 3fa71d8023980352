package com.solredex.pk.ui.system

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup.texts
import com.solredex.pk.ui.AppSetup.views
import com.solredex.pk.ui.MainHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The older Me page, opened by a tap on the Me screen: the account it lists, redeem a code there. */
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

    @Test
    fun redeemACodeOnTheOlderMePage() {
        host.start()
        host.openMe()
        // A guest's button on the Me screen opens the older page.
        host.tapOnScreen("升级会员")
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
            host.tapOnScreen("兑换码")
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(code)
            host.tapOnDialog("确定")
        }
        fun shown(message: String) = host.runUntil { texts(host.main.findViewById<View>(android.R.id.content)!!).contains(message) }
        redeem("WELCOME7")
        assertTrue("the page says the code was redeemed", shown("兑换成功"))
        // The account is reloaded with the added days.
        assertTrue(host.runUntil { UserPrefs.getCurrentUser()!!.expireDate != before })
        // A code is redeemed once per account.
        redeem("WELCOME7")
        assertTrue(shown("兑换码已使用，无法继续使用"))
    }
}
