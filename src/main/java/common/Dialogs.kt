package common

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R

/** A dialog that shows what went wrong: the title "error" and the exception's message. */
fun Context.errorDialogBuilder(exception: Throwable): MaterialAlertDialogBuilder =
    MaterialAlertDialogBuilder(this)
        .setTitle(R.string.error)
        .setMessage(exception.localizedMessage ?: exception.toString())
        .setPositiveButton(android.R.string.ok, null)
