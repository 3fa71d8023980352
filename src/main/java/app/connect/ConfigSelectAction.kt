/*
 * Applies a config string chosen for one group in the item-select sheet. It notifies the sheet's
 * listener and clears the pinned node states. It saves the config globally and for the group,
 * starts the sheet's work in a coroutine and closes the sheet.
 */
package app.connect

import app.crash.UserPrefs
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConfigSelectAction(
    private val sheet: ItemSelectBottomSheet,
    private val group: User.Group,
    private val tag: String,
    private val onSelected: NodeUiState,
    private val callback: NodeSection,
    private val scope: NodeChoice
) : (String) -> Unit {
    override fun invoke(config: String) {
        sheet.onSelectListener?.invoke(group, tag)
        sheet.selectedGroupId = group.id
        sheet.pinnedStates.clear()
        sheet.adapter?.notifyDataSetChanged()
        // This gets the collection right after clear(), so the adapter is handed no pinned states.
        sheet.adapter?.setRuntimeNodeStates(sheet.pinnedStates)
        UserPrefs.saveConfig(config)
        UserPrefs.saveGroupConfig(group.id, config)
        // GlobalScope is not cancelled when the sheet is dismissed on the next line, so startSheet
        // keeps running after the sheet closes.
        GlobalScope.launch { sheet.startSheet(onSelected, callback, scope) }
        sheet.dismissAllowingStateLoss()
    }
}
