package app.person.actions

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solredex.pk.ui.system.AccountSecurityActivity

/**
 * The credential card dialog's save button. This is the save branch (kind 6) of app.ui.ClickHandler,
 * kept apart so the account security screen builds without that dispatch class's other branches.
 */
class CredentialSaveClickListener(
    private val owner: AccountSecurityActivity,
    private val payload: Bitmap,
    private val extra: AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Save the bitmap and dismiss the dialog
        val activity = owner as AccountSecurityActivity
        activity.saveImageToGallery(payload as Bitmap)
        (extra as AlertDialog).dismiss()
    }
}
