/*
 * Shows a node-selection failure as a message dialog; it does nothing when the sheet's binding is
 * null.
 */
package app.connect

import app.util.DialogUtils
import com.solredex.pk.ui.connect.ItemSelectBottomSheet

internal suspend fun showItemSelectError(
    sheet: ItemSelectBottomSheet,
    error: Throwable,
) {
    val binding = sheet.binding ?: return
    DialogUtils.createMessageDialog(binding.root.context, "select node: ${error.localizedMessage}").show()
}
