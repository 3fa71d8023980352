/*
 * Handles two kinds of activity results for the account security screen, chosen by the mode given
 * at construction. Mode 0 reads the result as a permission grant, takes the bitmap parked on the
 * activity, clears that field, and then saves the image or warns that permission was denied. Any
 * other mode reads the result as an ActivityResult carrying a credential URI. It checks the URI,
 * extracts a credential value, disables the recovery card and queues an auth request whose reply
 * goes to AccountSecurityCallback.
 */
package app.person.actions

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import unnamed.MessageType
import com.solredex.pk.R
import com.solredex.pk.ui.system.AccountSecurityActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.CredentialAuthReq
import com.solredex.pk.utils.http.HttpUtils

/**
 * T must match the mode, Boolean for mode 0 and ActivityResult otherwise; a mismatch throws
 * ClassCastException at the cast.
 */
class AccountResultCallback<T>(private val activity: AccountSecurityActivity, private val mode: Int) :
    ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (mode) {
            0 -> {
                val granted = result as Boolean
                val bitmap = activity.pendingBitmap
                // The field is cleared before the check, so a denial also drops the bitmap and a
                // repeated callback cannot save it twice.
                activity.pendingBitmap = null
                // When permission is granted but no bitmap was pending, neither branch runs and
                // nothing is shown.
                if (granted && bitmap != null) {
                    activity.saveImageToGallery(bitmap)
                } else if (!granted) {
                    activity.showMessage(R.string.permission_denied, MessageType.WARNING)
                }
            }

            else -> {
                val response = result as ActivityResult
                val defaultCode = AccountSecurityActivity.defaultCode
                if (response.resultCode == Activity.RESULT_OK) {
                    // A null data URI does nothing. Only the solredex scheme with host credential
                    // passes the check below.
                    response.data?.data?.let { uri ->
                        if (uri.scheme != "solredex" || uri.host != "credential") {
                            activity.showMessage(R.string.not_decode_qr_code, MessageType.ERROR)
                            return
                        }
                        // The "value" query parameter wins. Without it, the scheme-specific part
                        // is used with the leading "//" and any "credential:" prefix removed.
                        val value = uri.getQueryParameter("value")
                            ?: uri.schemeSpecificPart.removePrefix("//").removePrefix("credential:")
                        // For a URI with "?value=" and nothing after it, the query lookup gives an
                        // empty string rather than null, so the fallback is skipped and the value
                        // is rejected here.
                        if (value.isBlank()) {
                            activity.showMessage(R.string.not_decode_qr_code, MessageType.ERROR)
                            return
                        }
                        // Disabling the card before enqueuing blocks further taps on it; nothing
                        // in this method re-enables it.
                        activity.binding!!.recoveryCard.isEnabled = false
                        val api = HttpUtils.createService(ApiService::class.java)
                        api.authByCredential(CredentialAuthReq(value)).enqueue(AccountSecurityCallback(activity))
                    }
                }
            }
        }
    }
}
