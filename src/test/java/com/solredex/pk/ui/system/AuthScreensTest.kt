package com.solredex.pk.ui.system

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.crash.UserPrefs
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account screens reached by taps from the Me tab: log in, register, reset a password, bind an email. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AuthScreensTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() {
        host.stop()
    }

    /** Whether the app went on to the Me screen. */
    private var meScreenOpened = false

    /** Runs the app until [done] holds, noting whether the Me screen, which the account screens end on, was shown. */
    private fun runUntil(done: () -> Boolean): Boolean =
        host.runUntil {
            meScreenOpened = meScreenOpened ||
                (host.navController.currentDestination?.id == R.id.navigation_me && host.screen is PersonModernFragment)
            done()
        }

    private fun type(field: TextInputEditText, text: String) {
        field.setText(text)
    }

    private fun click(view: View) {
        assertTrue(view.isEnabled)
        AppSetup.tapText(view, (view as TextView).text.toString())
    }

    /** The Me screen's button leads a guest to the older Me page, whose 绑定邮箱 opens the bind screen. */
    private fun openBindScreen(): BindEmailFragment {
        host.openMe()
        host.tap("升级会员")
        assertTrue(runUntil { host.screen is PersonFragment })
        host.tap("绑定邮箱")
        assertTrue(runUntil { host.screen is BindEmailFragment })
        return host.screen as BindEmailFragment
    }

    /** Types [email] on the bind screen, asks for its code and types the code the server mailed. */
    private fun typeEmailAndItsCode(bind: BindEmailFragment, email: String) {
        type(bind.emailEditText, email)
        click(bind.sendCodeButton)
        assertTrue(runUntil { host.server.lastEmailCode(email) != null && !bind.sendCodeButton.isEnabled })
        type(bind.verificationCodeEditText, host.server.lastEmailCode(email)!!)
    }

    @Test
    fun registerWithTheEmailedCodeThenLogIn() {
        host.start()
        val guestToken = UserPrefs.getMainPrefs().getString("token", null)
        host.logOut()
        host.openLogin()
        host.tap("创建账号")
        val register = host.screen as RegisterFragment

        // The code is mailed; the button cools down for a minute.
        type(register.phoneEditText, "new.user@example.com")
        click(register.sendVerificationCodeButton)
        assertTrue(runUntil { host.server.lastEmailCode("new.user@example.com") != null && !register.sendVerificationCodeButton.isEnabled })
        assertTrue(register.sendVerificationCodeButton.text.toString(),
            Regex("\\d+s 后重发").matches(register.sendVerificationCodeButton.text))

        type(register.verificationCodeEditText, host.server.lastEmailCode("new.user@example.com")!!)
        type(register.passwordEditText, "secret123")
        type(register.confirmPasswordEditText, "secret123")
        click(register.registerButton)
        assertTrue(runUntil { meScreenOpened })
        assertEquals("1", UserPrefs.getCurrentUser()!!.memType)
        assertEquals("new.user@example.com", UserPrefs.getCurrentUser()!!.email)
        assertNotEquals(guestToken, UserPrefs.getMainPrefs().getString("token", null))

        // Log out, then in with the new account.
        host.logOut()
        meScreenOpened = false
        val again = host.openLogin()
        assertTrue("the login screen's back button reads 返回", (host.shownText(again.requireView(), "返回")?.width ?: 0) > 0)
        type(again.requireView().findViewById<TextInputEditText>(R.id.loginInfo)!!, "new.user@example.com")
        type(again.requireView().findViewById<TextInputEditText>(R.id.loginPassword)!!, "wrong-pass")
        click(again.requireView().findViewById<View>(R.id.btnLogin)!!)
        assertTrue(runUntil { again.requireView().findViewById<View>(R.id.btnLogin)!!.isEnabled })
        assertEquals(null, UserPrefs.getMainPrefs().getString("token", null))
        type(again.requireView().findViewById<TextInputEditText>(R.id.loginPassword)!!, "secret123")
        click(again.requireView().findViewById<View>(R.id.btnLogin)!!)
        assertTrue(runUntil { meScreenOpened })
        assertFalse(UserPrefs.getMainPrefs().getString("token", null).isNullOrEmpty())
        assertEquals("1", UserPrefs.getCurrentUser()!!.memType)
    }

    @Test
    fun resetThePasswordWithTheEmailedCode() {
        host.start()
        host.registerOnServer("forgot@example.com", "oldpass1")
        host.logOut()
        host.openLogin()
        host.tap("忘记密码？")
        // Its 返回 button goes back to the login screen.
        assertTrue(runUntil { host.screen is ResetFragment })
        host.tap("返回")
        assertTrue(runUntil { host.screen is LoginFragment })
        host.tap("忘记密码？")
        val reset = host.screen as ResetFragment

        type(reset.phoneEditText, "forgot@example.com")
        val registerCode = host.server.lastEmailCode("forgot@example.com")
        click(reset.sendVerificationCodeButton)
        assertTrue(runUntil { host.server.lastEmailCode("forgot@example.com") != registerCode && !reset.sendVerificationCodeButton.isEnabled })
        type(reset.verificationCodeEditText, host.server.lastEmailCode("forgot@example.com")!!)
        type(reset.passwordEditText, "newpass2")
        click(reset.registerButton)

        // Back on the login screen, the new password logs in.
        assertTrue(runUntil { host.navController.currentDestination?.id == R.id.loginFragment })
        val login = host.screen as LoginFragment
        type(login.requireView().findViewById<TextInputEditText>(R.id.loginInfo)!!, "forgot@example.com")
        type(login.requireView().findViewById<TextInputEditText>(R.id.loginPassword)!!, "newpass2")
        click(login.requireView().findViewById<View>(R.id.btnLogin)!!)
        assertTrue(runUntil { meScreenOpened })
        assertEquals("1", UserPrefs.getCurrentUser()!!.memType)
    }

    @Test
    fun bindAnEmailToTheGuestAccount() {
        host.start()
        assertEquals("0", UserPrefs.getCurrentUser()!!.memType)
        val guestId = UserPrefs.getCurrentUser()!!.userNo
        val bind = openBindScreen()
        assertTrue("the bind screen's back button reads 返回", (host.shownText(bind.requireView(), "返回")?.width ?: 0) > 0)

        typeEmailAndItsCode(bind, "guest.bound@example.com")
        type(bind.passwordEditText, "bound123")
        type(bind.confirmPasswordEditText, "mismatch")
        click(bind.bindButton)
        // A mismatch is refused on the spot.
        assertTrue(bind.bindButton.isEnabled)
        assertEquals("0", UserPrefs.getCurrentUser()!!.memType)

        // A wrong code is refused by the server, and the screen says so.
        val code = host.server.lastEmailCode("guest.bound@example.com")!!
        type(bind.verificationCodeEditText, "%06d".format((code.toInt() + 1) % 1_000_000))
        type(bind.confirmPasswordEditText, "bound123")
        click(bind.bindButton)
        assertTrue(runUntil { AppSetup.texts(host.main.window.decorView).contains(host.context.getString(R.string.common_verification_code_error)) })
        assertEquals("0", UserPrefs.getCurrentUser()!!.memType)

        type(bind.verificationCodeEditText, code)
        click(bind.bindButton)
        assertTrue(runUntil { UserPrefs.getCurrentUser()?.memType == "1" })
        // The same account, now with an email; the screen goes back to where it was opened from.
        assertEquals(guestId, UserPrefs.getCurrentUser()!!.userNo)
        assertEquals("guest.bound@example.com", UserPrefs.getCurrentUser()!!.email)
        assertTrue(runUntil { host.screen is PersonFragment })
        assertEquals(R.id.about_item, host.navController.currentDestination!!.id)
    }

    /** Back pressed before the bind request's reply: the reply, coming after the screen is gone, binds the account and leaves the app where Back led. */
    @Test
    fun backBeforeTheBindReplyBindsTheAccountWithoutACrash() {
        host.start()
        val guestToken = UserPrefs.getMainPrefs().getString("token", null)
        val bind = openBindScreen()
        typeEmailAndItsCode(bind, "guest.left@example.com")
        type(bind.passwordEditText, "bound123")
        type(bind.confirmPasswordEditText, "bound123")
        click(bind.bindButton)
        host.main.onBackPressedDispatcher.onBackPressed()
        (host.main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .childFragmentManager.executePendingTransactions()
        assertNull(bind.view)
        // The reply is handed on after the screen is gone (runUntil fails on a crash).
        assertTrue(runUntil { UserPrefs.getCurrentUser()?.memType == "1" })
        repeat(10) { host.idle(300) }
        assertTrue(host.screen is PersonFragment)
        assertNotEquals(guestToken, UserPrefs.getMainPrefs().getString("token", null))
        assertEquals("guest.left@example.com", host.apiGet("consumer/info").getAsJsonObject("data").get("email").asString)
    }
}
