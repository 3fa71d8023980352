package app.connect

import android.util.Log
import app.crash.UserPrefs
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment

/**
 * The node picker's choice on the connect screen: stores the picked group and node and shows them.
 * This is ChatActionFunction's kind 2, kept apart so the connect screen builds without that hub.
 */
class GroupPickedFunction(
    private val target: ConnectFragment
) : Function2<Any?, Any?, Any> {

    override fun invoke(firstArg: Any?, secondArg: Any?): Any {
        val selectedItem = firstArg as User.Group
        val nodeId = secondArg as String?

        UserPrefs.saveDefaultGroup(selectedItem)
        UserPrefs.saveDefaultGroupNode(nodeId)

        target.showCountryGroup(selectedItem)

        // A null id or name trims to an empty string, which never counts as an auto group.
        val normalizedGroupId = selectedItem.id?.trim().orEmpty()
        val normalizedGroupName = selectedItem.groupName?.trim().orEmpty()
        val shouldResetAutoSelection = normalizedGroupId == "0" ||
            normalizedGroupName.contains("自动") ||
            normalizedGroupName.contains("auto", ignoreCase = true)

        // Reset only for an auto group picked without a node; a failed reset is logged and
        // ignored so hideNodes still runs.
        if (shouldResetAutoSelection && nodeId.isNullOrBlank()) {
            runCatching {
                target.resetAutoOutboundSelection()
            }.onFailure { error ->
                Log.w("ConnectFragment", "reset auto outbound selection skipped", error)
            }
        }
        target.hideNodes()
        return Unit
    }
}
