package rendalin

import app.util.DialogUtils

// Class to show error toast
class ShowErrorToast(private val holder: RendaLinViewHolder, private val error: Throwable) {

    // Show the error
    fun show() {

        // Show error dialog
        DialogUtils.createErrorDialog(holder.binding.root.context, error).show()
    }
}
