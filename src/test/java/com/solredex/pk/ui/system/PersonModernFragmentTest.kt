package com.solredex.pk.ui.system

import android.content.ClipboardManager
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import app.crash.UserPrefs
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.AppSetup.texts
import com.solredex.pk.ui.AppSetup.views
import com.solredex.pk.ui.MainHost
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The Me screen, reached by its tab: the account it shows, log out, change the password, redeem a code. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PersonModernFragmentTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    private val base get() = "http://127.0.0.1:${host.server.port()}/prod-api/"

    private fun serverLoginCode(email: String, password: String): String =
        OkHttpClient().newCall(Request.Builder().url(base + "consumer/login")
            .post("""{"username":"$email","password":"$password","deviceUId":"third-device"}""".toRequestBody("application/json".toMediaType())).build())
            .execute().use { Regex("\"code\":(\\d+)").find(it.body!!.string())!!.groupValues[1] }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun showsTheGuestAccount() {
        host.start()
        val me = host.openMe()
        val binding = me.binding!!
        val user = UserPrefs.getCurrentUser()!!
        assertEquals("0", user.memType)
        assertEquals(me.getString(R.string.membership_free), binding.personTypeValue.text.toString())
        assertEquals(me.getString(R.string.user_no_placeholder, user.userNo), binding.personHeroName.text.toString())
        // A guest whose free time has run out is tagged expired, else as a tourist.
        assertEquals(me.getString(if (user.isExpire) R.string.vip_tag_expired else R.string.vip_tag_tourist),
            binding.personHeroFlag.text.toString())
        assertEquals(user.inviterCode, binding.personInviteValue.text.toString())
        // The user-number and invite-code rows read their labels, and a tap on either copies its value.
        val clipboard = host.context.getSystemService(ClipboardManager::class.java)!!
        for ((row, label, value) in listOf(
            Triple(binding.personUserNoCard, R.string.user_no, user.userNo!!),
            Triple(binding.personInviteCard, R.string.invite_code, user.inviterCode!!),
        )) {
            assertEquals(listOf(me.getString(label), value), texts(row))
            host.tap(value)
            assertEquals(value, clipboard.primaryClip!!.getItemAt(0).text.toString())
        }
        // A guest is offered membership and the bind benefits; the log-out row is there.
        assertTrue(binding.personMembershipPromo.isShown)
        assertTrue(binding.personLogout.isShown)
        // Each quick tile's title says what it does.
        host.tap("填写邀请码")
        assertTrue(texts(latestDialog().window!!.decorView).contains("填写邀请码"))
        host.tapOnDialog("取消")
        host.tap("开通会员")
        assertTrue("the membership page opens", host.runUntil { host.screen is com.solredex.pk.ui.vip.PayNativeFragment })
    }

    @Test
    fun logOutClearsTheSessionAndOffersSignIn() {
        host.start()
        host.logOut()
        assertNull(UserPrefs.getMainPrefs().getString("token", null))
        assertNull(UserPrefs.getMainPrefs().getString("user", null))
        assertEquals(R.id.navigation_user, host.navController.currentDestination!!.id)
        // From there one tap reaches the login screen, and from it registration.
        host.openLogin()
        host.tap("创建账号")
        assertTrue(host.runUntil { host.screen is RegisterFragment })
    }

    @Test
    fun changeThePassword() {
        host.start()
        host.registerOnServer("change.me@example.com", "oldpass1")
        val me = host.logIn("change.me@example.com", "oldpass1")
        assertTrue(host.runUntil { me.binding?.personChangePasswordRow?.isShown == true })
        host.tap("修改密码")
        val dialog = latestDialog()
        // Its title, 取消 and 确定 read on its card.
        val card = ((dialog.window!!.decorView.background as InsetDrawable).drawable as GradientDrawable).color!!.defaultColor
        val title = views(dialog.window!!.decorView).single { it is TextView && it.text.toString() == "修改密码" } as TextView
        for (word in listOf(title, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), dialog.getButton(AlertDialog.BUTTON_POSITIVE)))
            assertTrue("${word.text} reads on the card", ColorUtils.calculateContrast(word.currentTextColor, card) >= 4.5)
        val fields = views(dialog.window!!.decorView).filterIsInstance<EditText>()
        assertEquals(3, fields.size)
        // The hints that tell the fields apart read on the card, and what is typed is masked.
        for (field in fields) {
            assertTrue("${field.hint} reads on the card", ColorUtils.calculateContrast(field.currentHintTextColor, card) >= 4.5)
            assertTrue(field.transformationMethod is PasswordTransformationMethod)
        }
        fields[0].setText("oldpass1")
        fields[1].setText("newpass2")
        fields[2].setText("newpass3")
        // A mismatched confirmation is refused on the spot, and a wrong old password by the server,
        // each above the open dialog.
        host.tapOnDialog("确定")
        AppSetup.assertMessageShows(me.getString(R.string.password_confirm_mismatch), dialog)
        fields[0].setText("Wrong-0000")
        fields[2].setText("newpass2")
        host.tapOnDialog("确定")
        assertTrue(host.runUntil { AppSetup.windowTexts().contains("原密码错误") })
        AppSetup.assertMessageShows("原密码错误", dialog)

        fields[0].setText("oldpass1")
        // The passwords go in the request's body, not in the address that the server logs.
        val serverLog = ByteArrayOutputStream()
        val out = System.out
        System.setOut(PrintStream(serverLog, true))
        try {
            host.tapOnDialog("确定")
            assertTrue("the dialog closes on success", host.runUntil { !dialog.isShowing && serverLog.toString().contains("updatePwd") })
        } finally {
            System.setOut(out)
        }
        assertFalse(serverLog.toString().contains("newpass2"))
        AppSetup.assertMessageShows(me.getString(R.string.password_update_success))
        assertEquals("600", serverLoginCode("change.me@example.com", "oldpass1"))
        assertEquals("200", serverLoginCode("change.me@example.com", "newpass2"))
    }

    @Test
    fun redeemACouponCode() {
        host.start()
        val me = host.openMe()
        val before = UserPrefs.getCurrentUser()!!.expireDate
        // The coupon tile asks for the code.
        fun redeem(code: String) {
            host.tap("兑换优惠码")
            val dialog = latestDialog()
            val input = views(dialog.window!!.decorView).filterIsInstance<EditText>().first()
            input.setText(code)
            host.tapOnDialog("确定")
        }
        redeem("NOSUCHCODE")
        assertTrue(host.runUntil { AppSetup.windowTexts().contains(me.getString(R.string.coupon_not_found)) })
        redeem("OLD2020")
        assertTrue(host.runUntil { AppSetup.windowTexts().contains(me.getString(R.string.coupon_expired)) })
        redeem("WELCOME7")
        assertTrue(host.runUntil { AppSetup.windowTexts().contains(me.getString(R.string.coupon_redeem_success)) })
        // The account is reloaded with the added days.
        assertTrue(host.runUntil { UserPrefs.getCurrentUser()!!.expireDate != before })
        redeem("WELCOME7")
        assertTrue(host.runUntil { AppSetup.windowTexts().contains(me.getString(R.string.coupon_already_used)) })
    }
}
