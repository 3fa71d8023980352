/*
 * Fetches the profile for EditProfileActivity; if fetchProfile throws anything, an alert is shown
 * whose OK button finishes the activity through DialogActionListener kind 0.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import com.solredex.pk.R
import com.solredex.pk.ui.profile.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditProfileActivity.initCoroutine() {
    try {
        fetchProfile()
    } catch (e: Throwable) {
        // Dialogs must be built on the main thread, so the error branch switches to
        // Dispatchers.Main.
        withContext(Dispatchers.Main) {
            val msg = "Error fetching profile."
            AlertDialog.Builder(this@initCoroutine)
                .setMessage(msg)
                .setPositiveButton(
                    R.string.dialog_ok,
                    DialogActionListener(0, this@initCoroutine)
                )
                .show()
        }
    }
}
