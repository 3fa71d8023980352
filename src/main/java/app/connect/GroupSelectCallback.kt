package app.connect

import android.content.Context
import app.util.AppContextHolder
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.solredex.pk.utils.http.BaseResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Receives one group's config for the node picker. A usable config becomes the group's ready
 * state and goes to [onSuccess]; anything else frees the group for another fetch, puts back the
 * state built from the group's own nodes and goes to [onError] as an exception with the server's
 * reason.
 */
class GroupSelectCallback(
    private val sheet: ItemSelectBottomSheet,
    private val group: User.Group,
    private val onError: ((Any?) -> Unit)?,
    private val showTyping: Boolean,
    private val onSuccess: ((Any?) -> Unit)?,
) : Callback<BaseResponse<String>> {

    override fun onResponse(call: Call<BaseResponse<String>>, response: Response<BaseResponse<String>>) {
        val body = response.body()
        val config = body?.data
        if (!response.isSuccessful || body == null || body.code != 200 || config.isNullOrBlank()) {
            fail(IllegalStateException(body?.msg?.takeIf { it.isNotBlank() } ?: "HTTP ${response.code()}"))
            return
        }
        val savedNode = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            .getString("Groups_def_node", null)
        val uiState = ItemSelectBottomSheet.parseGroupsFromConfig(config, savedNode, group.selectorTag)
        // A config with no selector or urltest leaves the group empty rather than ready.
        sheet.groupStates[group.id] = if (uiState == NodeUiState.EMPTY) NodeEmpty else ReadyState(uiState, config)
        sheet.adapter?.setNodeStates(sheet.groupStates)
        onSuccess?.invoke(config)
    }

    override fun onFailure(call: Call<BaseResponse<String>>, t: Throwable) {
        fail(t)
    }

    private fun fail(error: Throwable) {
        sheet.requestedGroups.remove(group.id)
        // The loading placeholder shown for this fetch is replaced by the group's own nodes.
        if (showTyping) {
            sheet.groupStates.remove(group.id)
            sheet.updateGroupState(group, true)
        }
        onError?.invoke(error)
    }
}
