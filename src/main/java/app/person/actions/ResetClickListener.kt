/*
 * Handles three controls of ResetFragment, chosen by kind: 0 goes back one screen, 1 requests an
 * email code with purpose "reset", and any other kind checks the form and sends the password
 * reset. Both requests report to ResetCallback, told apart by its second argument: 1 for the code
 * request and 0 for the reset.
 */
package app.person.actions

import android.text.TextUtils
import android.util.Patterns
import android.view.View
import androidx.navigation.fragment.findNavController
import network.ApiCall
import com.solredex.pk.R
import com.solredex.pk.ui.system.ResetFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.EmailValidCodeReq
import com.solredex.pk.utils.http.HttpUtils
import com.solredex.pk.utils.http.ResetBody

class ResetClickListener(
    val fragment: ResetFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
        fragment.findNavController().popBackStack()
            }
            1 -> {
        val email = fragment.phoneEditText.text.toString().trim()
        // The whole trimmed string must match the email pattern, as on the register screen.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            fragment.showToast(fragment.getString(R.string.email_format_error))
            return
        }
        HttpUtils.createService(ApiService::class.java)
            .sendEmailValidCode(EmailValidCodeReq(email, "reset"))
            .enqueue(ResetCallback(fragment, 1))
            }
            else -> {
        // There is no confirm field here, so the only checks are that email, code and password are
        // non-empty, in that order.
        val phone = fragment.phoneEditText.text.toString().trim()
        val verificationCode =
            fragment.verificationCodeEditText.text.toString().trim()
        val password = fragment.passwordEditText.text.toString().trim()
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
        // ResetBody takes email, password and code in that order, which differs from the order the
        // fields are read.
        val call: ApiCall<BaseResponse<String>> = HttpUtils.createService(ApiService::class.java)
            .resetPwd(ResetBody(phone, password, verificationCode))
        // Loading turns on only after every check passes, just before the call is queued.
        fragment.setResetLoading(true)
        call.enqueue(ResetCallback(fragment, 0))
            }
        }
    }
}
