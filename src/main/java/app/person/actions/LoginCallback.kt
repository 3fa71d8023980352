/*
 * Handles the login reply. On success it stores the token and user, syncs tracking IDs, logs a
 * login analytics event and moves to the agreement screen. Known error codes each show their own
 * message, and loading is cleared first on every path.
 */
package app.person.actions

import androidx.navigation.fragment.findNavController
import com.appsflyer.AppsFlyerLib
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.LoginFragment
import com.solredex.pk.utils.http.BaseResponse
import app.crash.TrackingIdSyncer
import app.crash.UserPrefs
import app.util.AppContextHolder
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import unnamed.MessageType

class LoginCallback<T>(private val fragment: LoginFragment) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        fragment.setLoginLoading(false)
        if (!fragment.isAdded) return
        // Transport failures always show the generic network-error text.
        FragmentUtils.showMessage(fragment, fragment.getString(R.string.core_net_error), MessageType.ERROR)
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        fragment.setLoginLoading(false)
        // An HTTP error status clears loading but shows no message.
        if (!response.raw().isSuccessful) return

        val body = response.body() as? BaseResponse<*> ?: return
        if (!fragment.isAdded && body.code != 200) return
        when (body.code) {
            200 -> {
                // A 200 reply without auth data stops here without navigating.
                val auth = body.data as? User.AuthInfo ?: return
                UserPrefs.saveToken(auth.access_token)
                UserPrefs.saveUser(auth.user)
                // Runs after the token and user are stored.
                TrackingIdSyncer.syncTrackingIds()
                // Anything the analytics call throws (its optional modules may be missing) is
                // swallowed, so navigation still happens.
                try {
                    AppsFlyerLib.getInstance()
                        .logEvent(AppContextHolder.context, "af_login", HashMap<String, Any>())
                } catch (_: Throwable) {
                }

                if (!fragment.isAdded) return
                fragment.findNavController().navigate(R.id.agreementLoginFragment)
            }

            // Codes 600 to 604 and 606 each map to one message; 605 and any other code show
            // nothing.
            600 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_bad_credentials),
                MessageType.ERROR
            )

            601 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_user_limited),
                MessageType.ERROR
            )

            602 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_user_banned),
                MessageType.ERROR
            )

            603 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_account_not_found),
                MessageType.ERROR
            )

            604 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_google_account_not_found),
                MessageType.ERROR
            )

            606 -> FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.core_login_error_auth_connection),
                MessageType.ERROR
            )
        }
    }
}
