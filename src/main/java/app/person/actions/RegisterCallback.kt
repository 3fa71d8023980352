/*
 * Processes the result of the register request sent by RegisterClickListener. The loading state is
 * cleared first on every outcome. Code 200 with auth data saves the token and user, syncs tracking
 * ids and moves on. Codes 600 to 605 each map to their own error message. A non-successful HTTP
 * response, a null body or any other code shows nothing, while a transport failure shows a network
 * error.
 */
package app.person.actions

import androidx.navigation.fragment.findNavController
import app.crash.TrackingIdSyncer
import app.crash.UserPrefs
import unnamed.MessageType
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.RegisterFragment
import com.solredex.pk.utils.http.BaseResponse

class RegisterCallback(val fragment: RegisterFragment) : ApiCallback<BaseResponse<User.AuthInfo>> {
    override fun onFailure(call: ApiCall<BaseResponse<User.AuthInfo>>, t: Throwable) {
        // Loading is turned off before the isAdded check, so the flag is cleared even if the
        // fragment has already left the screen.
        fragment.setRegisterLoading(false)
        if (!fragment.isAdded) return
        FragmentUtils.showMessage(fragment, fragment.getString(R.string.network_error), MessageType.ERROR)
    }

    override fun onResponse(
        call: ApiCall<BaseResponse<User.AuthInfo>>,
        response: ApiResponse<BaseResponse<User.AuthInfo>>
    ) {
        fragment.setRegisterLoading(false)
        val body = response.body()
        if (!response.raw().isSuccessful || body == null) {
            return
        }
        // When the fragment is detached only the 200 path continues, so credentials are still
        // stored though no one sees the result, while error messages are dropped.
        if (!fragment.isAdded && body.code != 200) return
        if (body.code == 200) {
            val authData = body.data as User.AuthInfo?
            if (authData != null) {
                // Token and user are saved and tracking ids synced before the attachment check
                // below, so these steps run after every successful registration.
                UserPrefs.saveToken(authData.access_token)
                UserPrefs.saveUser(authData.user)
                TrackingIdSyncer.syncTrackingIds()
                // Checked again because navigation needs an attached fragment, while the storage
                // above does not.
                if (!fragment.isAdded) return
                fragment.findNavController().navigate(R.id.action_SystemFragment)
            }
        } else if (body.code == 600) {
            // Codes 600 to 605 each pick one string resource; 600 shows the same text that
            // RegisterClickListener shows for an empty email.
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.email_required),
                MessageType.ERROR
            )
        } else if (body.code == 601) {
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.register_mailbox_msg),
                MessageType.ERROR
            )
        } else if (body.code == 602) {
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.registered_msg),
                MessageType.ERROR
            )
        } else if (body.code == 603) {
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.password_invalid_msg),
                MessageType.ERROR
            )
        } else if (body.code == 604) {
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.verification_error),
                MessageType.ERROR
            )
        } else if (body.code == 605) {
            FragmentUtils.showMessage(
                fragment,
                fragment.getString(R.string.password_length),
                MessageType.ERROR
            )
        }
    }
}
