/*
 * Forwards a button click to the optional listener with the positive or negative button constant,
 * then dismisses the dialog.
 */
package popup.ui

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

class DialogButtonListener(
    private val listener: DialogInterface.OnClickListener?,
    private val dialogInterface: Ref.ObjectRef<DialogInterface?>,
    private val dialog: AlertDialog,
    private val buttonWhich: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 0 handles the positive button; any other value the negative one.
        when (buttonWhich) {
            0 -> {
                // The interface is read from the shared reference at click time, so it can be set
                // after this listener is built.
                listener?.onClick(dialogInterface.element, DialogInterface.BUTTON_POSITIVE)
                // The dialog is dismissed even when no listener is set.
                dialog.dismiss()
            }
            else -> {
                listener?.onClick(dialogInterface.element, DialogInterface.BUTTON_NEGATIVE)
                dialog.dismiss()
            }
        }
    }
}
