package app.handlers

import android.view.View
import com.solredex.pk.databinding.ActivityEditProfileBinding
import com.solredex.pk.ui.profile.EditProfileActivity

/** Hide the progress view */
fun EditProfileActivity.hideProgress() {
    (binding!! as ActivityEditProfileBinding).progressView.visibility = View.GONE
}
