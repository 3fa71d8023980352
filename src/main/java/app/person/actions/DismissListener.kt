package app.person.actions

import android.content.DialogInterface
import popup.model.PopupDialogAction

/**
 * Mode picks the click effect: 0 to 3 leave the dialog to close itself, and any other value
 * dismisses the dialog.
 */
class DismissListener(private val mode: Int) : DialogInterface.OnClickListener {
    /**
     * Built from an action, the listener always uses mode 3 and keeps no reference to the action.
     */
    constructor(
        action: PopupDialogAction,
    ) : this(3)
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0, 1 -> {}
            2, 3 -> {}
            5 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
            }
        }
    }

    private fun handleClick(dialog: DialogInterface, which: Int) {}
}
