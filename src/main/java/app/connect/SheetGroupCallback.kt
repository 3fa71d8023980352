/*
 * Handles the group-list response for the bottom sheet. Every path past the binding check clears
 * nodesRequested and ends by marking groups ready, updating the empty state, applying the current
 * speed-test snapshot and starting a speed test. An unusable response or an empty list falls back
 * to refreshGroups. Otherwise new items are built and saved, the group and node selection is set,
 * and the adapter is refreshed. On failure, a warning toast appears when refreshGroups returns
 * true.
 */
package app.connect

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.crash.UserPrefs
import app.network.probe.NodeSpeedTester
import com.solredex.pk.R
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.GroupNodeListResult
import unnamed.MessageType
import unnamed.ToastHelper

class SheetGroupCallback(private val sheet: ItemSelectBottomSheet) : Callback<BaseResponse<GroupNodeListResult>> {

    override fun onResponse(call: Call<BaseResponse<GroupNodeListResult>>, response: Response<BaseResponse<GroupNodeListResult>>) {
        if (sheet.binding == null) return
        sheet.nodesRequested = false
        val resp = response.body()
        // A null body, an unsuccessful HTTP status, a code other than 200 or null data all take
        // this fallback path.
        val groups = resp?.takeIf { response.isSuccessful && it.code == 200 }
            ?.data ?: run {
            ItemSelectBottomSheet.refreshGroups(sheet)
            sheet.groupsReady = true
            sheet.updateEmptyState()
            sheet.applySpeedTestResults(NodeSpeedTester.snapshot())
            sheet.startSpeedTest()
            return
        }
        val groupList = groups.groups
        if (groupList.isNullOrEmpty()) {
            ItemSelectBottomSheet.refreshGroups(sheet)
            sheet.groupsReady = true
            sheet.updateEmptyState()
            sheet.applySpeedTestResults(NodeSpeedTester.snapshot())
            sheet.startSpeedTest()
            return
        }
        val nextItems = sheet.buildGroupItems(groupList)
        sheet.groups = nextItems
        UserPrefs.saveGroups(nextItems)
        ItemSelectBottomSheet.restoreSavedGroup(sheet.groups)
        val defaultGroup = UserPrefs.getDefaultGroup()?.id
        // The selected group is reset to the stored default group id, which may be null.
        sheet.selectedGroupId = defaultGroup
        // With applyDirectly, currentGroupId keeps its value or takes the default when null;
        // without it, currentGroupId is cleared.
        sheet.currentGroupId = if (sheet.applyDirectly) sheet.currentGroupId ?: defaultGroup else null
        val pendingTag = sheet.selectedNodeTag
        val items = sheet.groups
        // Keep the selected node only if it is still listed; otherwise fall back to the
        // non-auto group matching the selected group.
        if (pendingTag.isNullOrBlank() || items.isEmpty() || items.none { it.id == pendingTag }) {
            val preferred = items.firstOrNull { it.id == sheet.selectedGroupId && !GroupSelectUtils.isAutoGroup(it) }
            sheet.selectedNodeTag = preferred?.id
        }
        // The adapter gets items, then selection, node states and pinned runtime states, in that
        // order; this is skipped when the adapter is null.
        sheet.refreshStates()
        val adapter = sheet.adapter
        if (adapter != null) {
            adapter.items = sheet.groups
            adapter.notifyDataSetChanged()
            adapter.setSelection(sheet.selectedGroupId, sheet.selectedNodeTag)
            adapter.notifyDataSetChanged()
            adapter.setNodeStates(sheet.groupStates)
            adapter.setRuntimeNodeStates(sheet.pinnedStates)
        }
        sheet.groupsReady = true
        sheet.updateEmptyState()
        sheet.applySpeedTestResults(NodeSpeedTester.snapshot())
        sheet.startSpeedTest()
    }

    override fun onFailure(call: Call<BaseResponse<GroupNodeListResult>>, t: Throwable) {
        if (sheet.binding == null) return
        sheet.nodesRequested = false
        // The toast needs refreshGroups to return true and the sheet to still have a context.
        if (ItemSelectBottomSheet.refreshGroups(sheet)) {
            sheet.context?.let {
                val message = sheet.getString(R.string.log_connectgroups_no_nodes)
                ToastHelper.show(it, message, MessageType.WARNING)
            }
        }
        sheet.groupsReady = true
        sheet.updateEmptyState()
        sheet.applySpeedTestResults(NodeSpeedTester.snapshot())
        sheet.startSpeedTest()
    }
}
