/*
 * Formats the profile's last-updated value in the default locale's date-time style, puts it in the
 * lastUpdated label, then hides the progress view.
 */
package app.handlers

import app.ui.util.setText
import com.solredex.pk.databinding.ActivityEditProfileBinding
import com.solredex.pk.ui.profile.EditProfileActivity
import java.text.DateFormat

/**
 * Show the 'last updated' date label of the activity's profile.
 */
fun EditProfileActivity.showLastUpdated() {
    val lastUpdated = (binding!! as ActivityEditProfileBinding).lastUpdated
    val format = DateFormat.getDateTimeInstance()
    val dateString = format.format(
        profile
            .typed
            .lastUpdated
    )

    lastUpdated.setText(dateString)
    // Changes views, so callers must run this on the main thread.
    hideProgress()
}
