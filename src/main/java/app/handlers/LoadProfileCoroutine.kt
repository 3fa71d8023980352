/*
 * Pushes the activity's profile to ProfileRepository after a 200 ms pause. A failed update shows
 * an OK alert that finishes the activity, and the progress view is hidden whether or not the
 * update succeeded.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import com.solredex.pk.R
import com.solredex.pk.ui.profile.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import profile.store.ProfileRepository

/**
 * Update the profile, then hide the progress view.
 */
suspend fun EditProfileActivity.loadProfileCoroutine() {
    // Delay for 200ms before doing anything.
    delay(200L)
    try {
        ProfileRepository.update(profile)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            val msg = getString(R.string.profile_load_update_failure)
            AlertDialog.Builder(this@loadProfileCoroutine)
                .setMessage(msg)
                .setPositiveButton(
                    R.string.dialog_ok,
                    DialogActionListener(0, this@loadProfileCoroutine)
                )
                .show()
        }
    }
    // Runs after both success and a caught failure; hideProgress changes a view, so it needs the
    // main thread.
    withContext(Dispatchers.Main) {
        hideProgress()
    }
}
