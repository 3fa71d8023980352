package app.ui

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solredex.pk.ui.system.AccountSecurityActivity

/**
 * The save button of the credential card dialog. This is [ClickHandler]'s kind 6, kept apart so
 * the account security screen builds without that dispatch class's other branches.
 */
class SaveCardClickListener(
    @JvmField val owner: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Save the bitmap and dismiss the dialog
        val activity = owner as AccountSecurityActivity
        activity.saveImageToGallery(payload as Bitmap)
        (extra as AlertDialog).dismiss()
    }
}
