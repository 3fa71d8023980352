/*
 * Fills ToolboxFragment's list from the toolbox API reply. Flat items are turned into sections:
 * each "group" entry is paired with the "item" entries whose parentId equals its id, and both
 * levels are sorted by sortNum and then by id. Failures hide the loading indicator, show the empty
 * text and a warning.
 */
package app.person.actions

import android.view.View
import androidx.core.view.isVisible
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.ToolboxFragment
import com.solredex.pk.utils.http.BaseResponse

class ToolboxLoadCallback<T>(
    private val fragment: ToolboxFragment
) : ApiCallback<T> {
    override fun onFailure(call: ApiCall<T>, t: Throwable) {
        // If the fragment's view is gone, binding is null and the reply is ignored.
        val b = fragment.binding ?: return
        b.toolboxLoading.visibility = View.GONE
        b.toolboxEmptyText.isVisible = true
        fragment.showWarning(t.message ?: fragment.getString(R.string.toolbox_load_failed))
    }

    override fun onResponse(call: ApiCall<T>, response: ApiResponse<T>) {
        val b = fragment.binding ?: return
        b.toolboxLoading.visibility = View.GONE
        val body = response.body() as BaseResponse<List<User.ToolboxItem>>?
        if (!response.raw().isSuccessful || body == null || body.code != 200) {
            fragment.showWarning(fragment.getString(R.string.toolbox_load_failed))
            b.toolboxEmptyText.isVisible = true
            return
        }

        // The old list is cleared only after the reply is confirmed valid, so a failed load keeps
        // whatever was shown before.
        fragment.toolboxItems.clear()
        val raw = body.data.orEmpty()
        val groups = raw
            .filter { it.itemType == "group" }
            .sortedWith(compareBy<User.ToolboxItem> { it.sortNum }.thenBy { it.id })
        val itemsByParent = raw
            .filter { it.itemType == "item" }
            .sortedWith(compareBy<User.ToolboxItem> { it.sortNum }.thenBy { it.id })
            .groupBy { it.parentId ?: 0L }

        fragment.toolboxItems.addAll(
            groups.map { group ->
                ToolboxSection(
                    group = group,
                    children = ArrayList(itemsByParent[group.id].orEmpty()),
                )
            }
        )
        fragment.toolboxAdapter.notifyDataSetChanged()
        // The empty text depends on the number of groups, so a list of groups that all have no
        // children still counts as non-empty.
        b.toolboxEmptyText.isVisible = fragment.toolboxItems.isEmpty()
    }
}
