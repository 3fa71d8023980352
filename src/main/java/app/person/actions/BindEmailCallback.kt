package app.person.actions

import app.crash.TrackingIdSyncer
import app.crash.UserPrefs
import androidx.navigation.fragment.findNavController
import unnamed.MessageType
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BindEmailCallback(private val fragment: BindEmailFragment) : Callback<BaseResponse<User.AuthInfo>> {
    override fun onResponse(call: Call<BaseResponse<User.AuthInfo>>, response: Response<BaseResponse<User.AuthInfo>>) {
        val body = response.body()
        val attached = fragment.isAdded && fragment.view != null
        // While the fragment is shown, the button is restored before any other check, so it
        // comes back on every response path, including the early return.
        if (attached) fragment.bindButton.apply { fragment.bindButton.isEnabled = true; text = fragment.defaultButtonText }
        // An HTTP failure and an empty body both show the generic bind-failed message.
        if (!response.raw().isSuccessful || body == null) {
            if (attached) fragment.showMessage(fragment.getString(R.string.common_bind_failed), MessageType.ERROR)
            return
        }
        if (body.code == 200 && body.data != null) {
            // The token is stored before the user, and tracking ids are synced after both.
            UserPrefs.saveToken(body.data!!.access_token)
            UserPrefs.saveUser(body.data!!.user)
            TrackingIdSyncer.syncTrackingIds()
            if (!attached) return
            fragment.showMessage(fragment.getString(R.string.signup_success), MessageType.SUCCESS)
            // The switch runs 2000 ms later. If the fragment has no view, no switch is scheduled.
            // It is skipped once the fragment is detached; with nothing to pop it opens the
            // person screen.
            fragment.view?.postDelayed({
                if (fragment.isAdded && !fragment.findNavController().popBackStack()) {
                    fragment.findNavController().navigate(R.id.navigation_me)
                }
            }, 2000L)
        } else if (attached) {
            // Known server codes map to local messages. Other codes show the server msg, or the
            // generic message when msg is blank.
            fragment.showMessage(when (body.code) {
                600 -> fragment.getString(R.string.signup_input_vaild_password)
                604 -> fragment.getString(R.string.common_input_vaild_email)
                605 -> fragment.getString(R.string.signup_input_different_password)
                607, 608 -> fragment.getString(R.string.common_verification_code_error)
                else -> body.msg.ifBlank { fragment.getString(R.string.common_bind_failed) }
            }, MessageType.ERROR)
        }
    }

    override fun onFailure(call: Call<BaseResponse<User.AuthInfo>>, t: Throwable) {
        if (!fragment.isAdded || fragment.view == null) return
        fragment.bindButton.apply { fragment.bindButton.isEnabled = true; text = fragment.defaultButtonText }
        fragment.showMessage(fragment.getString(R.string.common_bind_failed), MessageType.ERROR)
    }
}
