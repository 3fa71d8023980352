/*
 * Handles taps on rows of the item-select bottom sheet. A tap on an auto group not yet in
 * requestedGroups marks it selected at once, then applies it with a config from the sheet's ready
 * state, from preferences, or from a network fetch. If none can be had, the previous selection is
 * restored. A tap on any other row toggles it as the selected node tag within the current group.
 */
package app.connect

import android.content.Context
import app.util.AppContextHolder
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet

class GroupClickHandler(
    private val receiver: ItemSelectBottomSheet
) : (User.Group) -> Unit {

    override fun invoke(item: User.Group) {
        val isAutoItem = GroupSelectUtils.isAutoGroup(item)
        if (isAutoItem) {
            // Auto groups already in requestedGroups are ignored, so repeated taps do nothing.
            if (item.id !in receiver.requestedGroups) {
                // The previous group and node are kept so both failure paths can roll the
                // selection and text back.
                val previousGroup = receiver.selectedGroupId
                val previousNode = receiver.selectedNodeTag
                receiver.selectedGroupId = item.id
                receiver.selectedNodeTag = null
                receiver.updateCurrentSelectionText()
                receiver.adapter?.setSelection(receiver.selectedGroupId, receiver.selectedNodeTag)
                // The node tag is findFallbackNode's tag or a fixed default tag. The selector tag
                // falls back to the trimmed group name when selectorTag is null or blank, so
                // selectorTag "  " with name " HK " gives "HK".
                val fallbackNode = with(ItemSelectBottomSheet) { item.findFallbackNode() }?.tag ?: "自动节点"
                val selectorTag = item.selectorTag?.trim().orEmpty().ifBlank { item.groupName.trim() }
                val fallbackGroup = ItemSelectBottomSheet.copyGroup(item, selectorTag)
                val targetNode = ItemSelectBottomSheet.resolveSelectedNode(fallbackGroup, fallbackNode)
                // Config lookup order is the sheet's ReadyState config, then "group_config_<id>"
                // in TVPrefs; a blank stored value counts as missing.
                var cachedRaw = (receiver.getGroupState(fallbackGroup) as? ReadyState)?.config
                if (cachedRaw == null) {
                    // Fall back to the group config stored in preferences
                    val groupId = fallbackGroup.id?.trim().orEmpty()
                    cachedRaw = if (!groupId.isBlank()) {
                        AppContextHolder.context
                            .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                            .getString("group_config_$groupId", null)
                            ?.takeUnless { it.isBlank() }
                    } else {
                        null
                    }
                }
                if (!cachedRaw.isNullOrBlank()) {
                    receiver.selectGroup(fallbackGroup, targetNode, cachedRaw)
                } else {
                    // With a blank id there is nothing to fetch, so the selection is reverted and
                    // an error with no message is shown.
                    if (fallbackGroup.id.isBlank()) {
                        receiver.selectedGroupId = previousGroup
                        receiver.selectedNodeTag = previousNode
                        receiver.updateCurrentSelectionText()
                        receiver.adapter?.setSelection(receiver.selectedGroupId, receiver.selectedNodeTag)
                        receiver.showError(null)
                        return
                    }
                    // A String result is used directly; otherwise the sheet's ReadyState config
                    // for the group is read again.
                    receiver.fetchGroupConfig(
                        fallbackGroup,
                        true,
                        onError = {
                            receiver.selectedGroupId = previousGroup
                            receiver.selectedNodeTag = previousNode
                            receiver.updateCurrentSelectionText()
                            receiver.adapter?.setSelection(
                                receiver.selectedGroupId,
                                receiver.selectedNodeTag
                            )
                            receiver.showError(null)
                        },
                        onSuccess = { config ->
                            receiver.selectGroup(fallbackGroup, targetNode, config as? String ?: (receiver.getGroupState(fallbackGroup) as? ReadyState)?.config)
                        }
                    )
                }
            }
            return
        }

        // Tapping the selected node clears it. Any other row becomes the selected node and has its
        // state updated, while the group id stays unchanged.
        if (receiver.selectedNodeTag == item.id) {
            receiver.selectedNodeTag = null
            receiver.adapter?.setSelection(receiver.selectedGroupId, null)
        } else {
            receiver.selectedNodeTag = item.id
            receiver.updateGroupState(item, true)
            receiver.adapter?.setSelection(receiver.selectedGroupId, receiver.selectedNodeTag)
        }
    }
}
