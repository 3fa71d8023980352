/*
 * Renames the edited profile and saves it through ProfileRepository.update. Any exception is
 * reported by an EditProfileExceptionDialog run on the main thread.
 */
package app.handlers

import com.solredex.pk.ui.profile.EditProfileActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import profile.store.ProfileRepository

internal suspend fun saveProfile(activity: EditProfileActivity, profileName: String) {
    try {
        // The new name is set in memory before saving, so it stays even if update throws.
        activity.profile.name = profileName
        ProfileRepository.update(activity.profile)
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) {
            EditProfileExceptionDialog(activity, ex, null).invoke(this)
        }
    }
}
