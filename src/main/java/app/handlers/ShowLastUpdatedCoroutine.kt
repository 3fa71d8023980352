package app.handlers

import app.ui.util.TextInputExtensions
import com.solredex.pk.databinding.ActivityEditProfileBinding
import com.solredex.pk.ui.profile.EditProfileActivity
import java.text.DateFormat

/**
 * Show the 'last updated' date label of the activity's profile.
 */
fun EditProfileActivity.showLastUpdated() {
    val lastUpdated = (binding!! as ActivityEditProfileBinding).lastUpdated
    // Uses the default locale's date-time style, so the label differs between devices.
    val format = DateFormat.getDateTimeInstance()
    val dateString = format.format(
        profile
            .meta
            .updatedAt
    )

    TextInputExtensions.setText(lastUpdated, dateString)
    // If format throws, this is never reached and the progress view stays visible.
    hideProgress()
}
