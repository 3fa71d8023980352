/*
 * Handles the server reply to a credential-recovery request made from AccountSecurityActivity. The
 * recovery card is re-enabled on every outcome so the user can try again. Only a fully valid reply
 * stores the returned token and user, reports success with RESULT_OK and closes the screen.
 */
package app.person.actions

import android.app.Activity
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.AccountSecurityActivity
import com.solredex.pk.utils.http.BaseResponse
import unnamed.MessageType
import app.crash.UserPrefs

class AccountSecurityCallback<T>(
    private val activity: AccountSecurityActivity,
) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, error: Throwable) {
        activity.binding!!.recoveryCard.isEnabled = true
        activity.showMessage(R.string.toast_credential_recovery_failed, MessageType.ERROR)
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        activity.binding!!.recoveryCard.isEnabled = true
        val body = response.body() as BaseResponse<User.AuthInfo>?
        val authInfo = body?.data

        // All three checks must pass. An HTTP success whose body code is not 200, or whose data is
        // null, is still reported as invalid.
        if (response.raw().isSuccessful && body?.code == 200 && authInfo != null) {
            // The token and the user are both stored before the activity finishes, so the caller
            // sees a logged-in state when it receives RESULT_OK.
            UserPrefs.saveToken(authInfo.access_token)
            UserPrefs.saveUser(authInfo.user)
            activity.showMessage(R.string.toast_credential_recovery_success, MessageType.SUCCESS)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            activity.showMessage(R.string.toast_credential_recovery_invalid, MessageType.ERROR)
        }
    }
}
