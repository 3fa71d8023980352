/*
 * Handles clicks on the profile edit screen in one of two ways, chosen by action. Action 0 opens
 * EditProfileContentActivity with the current profile's id as the "profile_id" extra. Any other
 * action shows the progress view and runs updateProfile on an IO coroutine tied to the activity's
 * lifecycle.
 */
package app.handlers

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solredex.pk.ui.profile.EditProfileActivity
import com.solredex.pk.ui.profile.EditProfileContentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditProfileClickListener(private val activity: EditProfileActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.startActivity(
                Intent(
                    activity,
                    EditProfileContentActivity::class.java,
                ).apply { putExtra("profile_id", activity.profile.id) },
            )

            else -> {
                // Throws if the binding is null, so this branch assumes the view is still bound.
                val binding = activity.binding!!
                // Set on the main thread before the IO work starts, so the progress view is
                // visible while updateProfile runs.
                binding.progressView.visibility = View.VISIBLE
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    updateProfile(activity)
                }
            }
        }
    }
}
