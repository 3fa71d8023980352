package com.solredex.pk.ui.system

import android.view.View
import android.widget.TextView
import app.crash.UserPrefs
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.connect.ConnectFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The account screens reached from MainActivity: log in, register, reset a password, bind an email. */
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
        view.performClick()
    }

    @Test
    fun registerWithTheEmailedCodeThenLogIn() {
        host.start()
        val guestToken = UserPrefs.getMainPrefs().getString("token", null)
        host.navController.navigate(R.id.loginFragment)
        host.idle(200)
        val login = host.screen as LoginFragment
        click(login.requireView().findViewById<View>(R.id.createAccountLink)!!)
        host.idle(200)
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

        // Log in with the new account.
        UserPrefs.getMainPrefs().edit().remove("token").commit()
        meScreenOpened = false
        host.navController.navigate(R.id.loginFragment)
        host.idle(200)
        val again = host.screen as LoginFragment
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
        host.navController.navigate(R.id.loginFragment)
        host.idle(200)
        click((host.screen as LoginFragment).requireView().findViewById<View>(R.id.resetPasswordLink)!!)
        host.idle(200)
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
        // The code opens the bind screen by this name.
        host.navController.navigate(R.id.passwordFragment)
        host.idle(200)
        val bind = host.screen as BindEmailFragment

        type(bind.emailEditText, "guest.bound@example.com")
        click(bind.sendCodeButton)
        assertTrue(runUntil { host.server.lastEmailCode("guest.bound@example.com") != null && !bind.sendCodeButton.isEnabled })
        type(bind.verificationCodeEditText, host.server.lastEmailCode("guest.bound@example.com")!!)
        type(bind.passwordEditText, "bound123")
        type(bind.confirmPasswordEditText, "mismatch")
        click(bind.bindButton)
        // A mismatch is refused on the spot.
        assertTrue(bind.bindButton.isEnabled)
        assertEquals("0", UserPrefs.getCurrentUser()!!.memType)

        type(bind.confirmPasswordEditText, "bound123")
        click(bind.bindButton)
        assertTrue(runUntil { UserPrefs.getCurrentUser()?.memType == "1" })
        // The same account, now with an email; the screen goes back to where it was opened from.
        assertEquals(guestId, UserPrefs.getCurrentUser()!!.userNo)
        assertEquals("guest.bound@example.com", UserPrefs.getCurrentUser()!!.email)
        assertTrue(runUntil { host.screen is ConnectFragment })
        assertEquals(R.id.navigation_ws, host.navController.currentDestination!!.id)
    }
}
