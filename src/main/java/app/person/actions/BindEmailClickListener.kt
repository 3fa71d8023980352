/*
 * Handles clicks on the bind-email screen, with the constructor's mode choosing the action: 0 goes
 * back, 1 requests an email verification code, and any other value validates the form and submits
 * a registration. Both network actions are refused with a warning unless
 * BindEmailFragment.isDefaultMemType() returns true. The registration is sent through HttpUtils
 * and ApiService, and its result goes to BindEmailCallback, which saves the token and user on
 * success and re-enables the bind button that this listener disables before sending.
 */
package app.person.actions

import android.text.TextUtils
import android.util.Patterns
import android.view.View
import androidx.navigation.fragment.findNavController
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import app.platform.SendCodeCallback
import app.util.AppContextHolder
import com.appsflyer.AppsFlyerLib
import com.solredex.pk.R
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.EmailValidCodeReq
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.Register

class BindEmailClickListener(private val fragment: BindEmailFragment, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // If nothing can be popped from the back stack, the person screen is opened
                // directly instead.
                if (!fragment.findNavController().popBackStack()) {
                    fragment.findNavController().navigate(R.id.action_bindEmailFragment_to_person_fragment)
                }
            }
            1 -> {
                if (!BindEmailFragment.isDefaultMemType()) {
                    BindEmailFragment.showWarning(fragment, fragment.getString(R.string.common_current_operation_not_allowed_to_operate))
                } else {
                    // The email is trimmed before the blank and pattern checks, so surrounding
                    // spaces neither fail validation nor reach the server.
                    val emailStr = fragment.emailEditText.text.toString().trim()
                    if (emailStr.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
                        BindEmailFragment.showWarning(fragment, fragment.getString(R.string.common_input_vaild_email))
                    } else {
                        // The code is requested with the purpose "register". SendCodeCallback
                        // handles the result with 10.
                        HttpUtils.createService(ApiService::class.java)
                            .sendEmailValidCode(EmailValidCodeReq(emailStr, "register"))
                            .enqueue(SendCodeCallback(10, fragment))
                    }
                }
            }
            else -> {
                if (!BindEmailFragment.isDefaultMemType()) {
                    BindEmailFragment.showWarning(fragment, fragment.getString(R.string.common_current_operation_not_allowed_to_operate))
                } else {
                    val emailStr = fragment.emailEditText.text.toString().trim()
                    val codeStr = fragment.verificationCodeEditText.text.toString().trim()
                    // Unlike email and code, passwords are not trimmed, so spaces count as
                    // characters and "abc" against "abc " fails the mismatch check below.
                    val passwordStr = fragment.passwordEditText.text.toString()
                    val confirmPasswordStr = fragment.confirmPasswordEditText.text.toString()
                    // Checks run in order and only the first failing one is shown; for example, an
                    // empty code together with an empty password warns only about the code.
                    when {
                        emailStr.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(emailStr).matches() ->
                            BindEmailFragment.showWarning(fragment, fragment.getString(R.string.common_input_vaild_email))
                        TextUtils.isEmpty(codeStr) ->
                            BindEmailFragment.showWarning(fragment, fragment.getString(R.string.common_input_vaild_verification_code))
                        TextUtils.isEmpty(passwordStr) ->
                            BindEmailFragment.showWarning(fragment, fragment.getString(R.string.signup_input_vaild_password))
                        TextUtils.isEmpty(confirmPasswordStr) ->
                            BindEmailFragment.showWarning(fragment, fragment.getString(R.string.signup_input_vaild_reenter_password))
                        passwordStr != confirmPasswordStr ->
                            BindEmailFragment.showWarning(fragment, fragment.getString(R.string.signup_warning_passwords_mismatch))
                        else -> {
                            // Disabling the button blocks a second submit while the request is
                            // pending; BindEmailCallback restores it and its default text when a
                            // response or failure arrives while the fragment is attached.
                            fragment.bindButton.apply { fragment.bindButton.isEnabled = false; text = fragment.getString(R.string.common_submitting) }
                            // Besides the form fields, the request carries the attribution UID,
                            // the stored IP info, the device info, two values read from the main
                            // prefs (null when absent) and a persisted device UUID.
                            HttpUtils.createService(ApiService::class.java).register(
                                Register(
                                    emailStr,
                                    passwordStr,
                                    AppsFlyerLib.getInstance().getAppsFlyerUID(AppContextHolder.context),
                                    codeStr,
                                    UserPrefs.getIpInfo(),
                                    DeviceIdentity.getDeviceInfo(),
                                    UserPrefs.getMainPrefs().getString("af_sub1", null),
                                    UserPrefs.getMainPrefs().getString("rt_id", null),
                                    DeviceIdentity.getOrCreateDeviceUuid(),
                                    "3.1.1"
                                )
                            ).enqueue(BindEmailCallback(fragment))
                        }
                    }
                }
            }
        }
    }
}
