package app.person.actions

import android.text.TextUtils
import android.view.View
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import app.util.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.google.android.material.textfield.TextInputEditText
import com.solredex.pk.R
import com.solredex.pk.ui.system.LoginFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.Login
import unnamed.MessageType

/**
 * The login button: logs in with the entered credentials; [LoginCallback] handles the reply. This
 * is the login branch (kind 7) of app.ui.ClickHandler, kept apart so the login screen builds
 * without that dispatch class's other branches.
 */
class LoginClickListener(
    private val emailEditText: TextInputEditText,
    private val passwordEditText: TextInputEditText,
    private val fragment: LoginFragment,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val email = emailEditText.text.toString().trim()
        val phone = passwordEditText.text.toString().trim()
        when {
            TextUtils.isEmpty(email) -> FragmentUtils.showMessage(fragment, fragment.getString(R.string.prompt_input_email), MessageType.WARNING)
            TextUtils.isEmpty(phone) -> FragmentUtils.showMessage(fragment, fragment.getString(R.string.prompt_input_email), MessageType.WARNING)
            else -> {
                val api = HttpUtils.createService(ApiService::class.java)
                val afUid = AppsFlyerLib.getInstance()
                    .getAppsFlyerUID(AppContextHolder.context)
                // Missing preference values are sent as null.
                val sub1 = UserPrefs.getMainPrefs()
                    .getString("af_sub1", null)
                val rtId = UserPrefs.getMainPrefs()
                    .getString("rt_id", null)
                val call = api.login(
                    Login(
                        email, phone, afUid,
                        UserPrefs.getIpInfo(),
                        DeviceIdentity.getDeviceInfo(),
                        sub1, rtId,
                        DeviceIdentity.getOrCreateDeviceUuid(),
                        "3.1.1"
                    )
                )
                // Loading is shown before the call is enqueued, so no response can arrive
                // before it.
                fragment.setLoginLoading(true)
                call.enqueue(LoginCallback(fragment))
            }
        }
    }
}
