package com.solredex.pk.ui.system

import android.view.View
import android.app.Dialog
import app.crash.UserPrefs
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.utils.http.HttpUtils
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog

/** The account tests' ways through the app from its first screen, each by taps as a user goes. */

/** Taps the bottom bar's tab [text]. */
fun MainHost.tapTab(text: String) {
    AppSetup.tapText(main.findViewById<View>(R.id.nav_view)!!, text)
    idle(200)
}

/** Taps [text] on the dialog shown last. */
fun MainHost.tapOnDialog(text: String): Dialog {
    val dialog = ShadowDialog.getLatestDialog()
    AppSetup.tapText(dialog.window!!.decorView, text)
    idle(200)
    return dialog
}

/** The 我的 tab: the Me screen, once it shows the account (or, signed out, its sign-in button). */
fun MainHost.openMe(): PersonModernFragment {
    tapTab("我的")
    assertTrue("the Me screen is shown", runUntil { screen is PersonModernFragment })
    val me = screen as PersonModernFragment
    val userNo = UserPrefs.getCurrentUser()?.userNo
    assertTrue("the Me screen shows the account", runUntil {
        if (userNo == null) me.binding?.personLogin?.isShown == true
        else me.binding?.personUserNoValue?.text?.toString() == userNo
    })
    idle(200)
    return me
}

/** Logs out from the Me screen, once its account fetches have been answered: ends on the page log-out leads to. */
fun MainHost.logOut() {
    openMe()
    assertTrue("the Me screen's fetches end", runUntil { HttpUtils.createClient().dispatcher.runningCallsCount() == 0 })
    idle(200)
    tap("退出登录")
    tapOnDialog("确定")
    assertTrue("log-out lands on the Me screen, signed out", runUntil { (screen as? PersonModernFragment)?.binding?.personLogin?.isShown == true })
}

/** From where log-out lands, the login screen: its sign-in button. */
fun MainHost.openLogin(): LoginFragment {
    tap("登录 / 注册")
    assertTrue("the login screen is shown", runUntil { screen is LoginFragment })
    return screen as LoginFragment
}

/** Logs the guest out, then in to [email]'s account: ends on the Me screen. */
fun MainHost.logIn(email: String, password: String): PersonModernFragment {
    logOut()
    val login = openLogin()
    login.requireView().findViewById<TextInputEditText>(R.id.loginInfo)!!.setText(email)
    login.requireView().findViewById<TextInputEditText>(R.id.loginPassword)!!.setText(password)
    AppSetup.tapText(login.requireView().findViewById<View>(R.id.btnLogin)!!, "登录")
    assertTrue("login ends on the Me screen", runUntil { screen is PersonModernFragment })
    return screen as PersonModernFragment
}
