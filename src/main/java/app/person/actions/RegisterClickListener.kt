/*
 * One listener class serves three controls of RegisterFragment, chosen by kind: 0 sends an email
 * verification code, 1 validates the form and submits the registration, and any other kind opens
 * login and drops the register screen from the back stack. Form values are read and trimmed at
 * click time, and validation stops at the first problem with a toast. Results arrive
 * asynchronously through SendCodeCallback and RegisterCallback.
 */
package app.person.actions

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import network.ApiCall
import app.platform.SendCodeCallback
import app.util.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.RegisterFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.EmailValidCodeReq
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.Register

class RegisterClickListener(
    val fragment: RegisterFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
        val email = fragment.phoneEditText.text.toString().trim()
        // The pattern must match the whole trimmed string, so an empty field also fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            fragment.showToast(fragment.getString(R.string.email_format_error))
            return
        }
        // The request uses purpose "register". Its result goes to SendCodeCallback kind 12 with the
        // fragment as listener.
        HttpUtils.createService(ApiService::class.java)
            .sendEmailValidCode(EmailValidCodeReq(email, "register"))
            .enqueue(SendCodeCallback(12, fragment))
            }
            1 -> {
        val phone =
            fragment.phoneEditText.text.toString().trim()
        val verificationCode = fragment.verificationCodeEditText.text.toString()
            .trim()
        val password = fragment.passwordEditText.text.toString().trim()
        val confirmPassword =
            fragment.confirmPasswordEditText.text.toString().trim()
        // Checks run in field order and stop at the first empty one, so a click shows at most one
        // toast.
        if (TextUtils.isEmpty(phone)) {
            fragment.showToast(fragment.getString(R.string.email_required))
            return
        }
        if (TextUtils.isEmpty(verificationCode)) {
            fragment.showToast(fragment.getString(R.string.enter_verification_code))
            return
        }
        if (TextUtils.isEmpty(password)) {
            fragment.showToast(fragment.getString(R.string.email_required))
            return
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            fragment.showToast(fragment.getString(R.string.password_verification_required))
            return
        }
        // Both passwords are trimmed before this comparison, so surrounding spaces never cause a
        // mismatch.
        if (confirmPassword == password) {
            val impl = HttpUtils.createService(ApiService::class.java)
            // The AppsFlyer id plus af_sub1 and rt_id from the main prefs go into the request;
            // either pref is null if it was never stored.
            val appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(
                AppContextHolder.context
            )
            val afSub1 = UserPrefs.getMainPrefs().getString("af_sub1", null)
            val rtId = UserPrefs.getMainPrefs().getString("rt_id", null)
            // The email typed into phoneEditText is sent as username.
            val call: ApiCall<BaseResponse<User.AuthInfo>> = impl.register(
                Register(
                    username = phone,
                    password = password,
                    postId = appsFlyerUID,
                    code = verificationCode,
                    ips = UserPrefs.getIpInfo(),
                    deviceInfo = DeviceIdentity.getDeviceInfo(),
                    ttId = afSub1,
                    clickid = rtId,
                    deviceUId = DeviceIdentity.getOrCreateDeviceUuid(),
                    appVersion = "3.1.1"
                )
            )
            // Loading turns on only once every check has passed; RegisterCallback turns it off on
            // both success and failure.
            fragment.setRegisterLoading(true)
            call.enqueue(RegisterCallback(fragment))
        } else {
            fragment.showToast(fragment.getString(R.string.password_mismatch))
        }
            }
            else -> {
        // setPopUpTo with inclusive true also removes RegisterFragment, so Back from login does
        // not return here.
        fragment.findNavController().navigate(
            R.id.action_RegisterFragment_to_LoginFragment,
            null as Bundle?,
            NavOptions.Builder()
                .setPopUpTo(R.id.RegisterFragment, true)
                .build()
        )
            }
        }
    }
}
