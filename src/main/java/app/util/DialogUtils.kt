package app.util

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R

/** Utility functions for creating styled message dialogs. */
object DialogUtils {
    /** Creates a styled alert dialog showing [message] with an OK button. */
    fun createMessageDialog(context: Context, message: String): MaterialAlertDialogBuilder =
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.message)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)

    /** Creates a styled alert dialog showing the localized message of a throwable. */
    @JvmStatic
    fun createErrorDialog(context: Context, exception: Throwable): MaterialAlertDialogBuilder =
        createMessageDialog(context, exception.localizedMessage ?: exception.toString())
}
