/*
 * Drives the item selection sheet from service status (kind 0) or error (other kinds) callbacks. A
 * started service enables direct applying, picks a group and starts the connection helper. Any
 * other status resets the shared selection state and stops it.
 */
package app.connect

import android.content.Context
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.google.gson.Gson
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ItemSelectBottomSheet

class StateChangeCallback(
    private val sheet: ItemSelectBottomSheet,
    private val kind: Int
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> run {
            val status = arg as ServiceStatus
            // Every status other than Started, including transitional ones, takes the reset
            // branch.
            if (status == ServiceStatus.Started) {
                sheet.applyDirectly = true
                if (sheet.currentGroupId == null) {
                    // fall back to the default group stored in preferences
                    val ctx = AppContextHolder.context
                    val prefs = ctx.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                    val json = prefs.getString("Groups_def", "")
                    // A missing or empty stored value leaves the group id null instead of being
                    // parsed.
                    val group = if (json.isNullOrEmpty()) null else Gson().fromJson(json, User.Group::class.java)
                    sheet.currentGroupId = group?.id
                }
                sheet.adapter?.notifyDataSetChanged()
                sheet.connectionHelper.start()
            } else {
                sheet.applyDirectly = false
                sheet.currentGroupId = null
                sheet.pinnedStates.clear()
                ItemSelectBottomSheet.selectionCache.clear()
                sheet.adapter?.notifyDataSetChanged()
                // The states were cleared just above, so the adapter receives an empty collection.
                sheet.adapter?.setRuntimeNodeStates(sheet.pinnedStates)
                sheet.connectionHelper.stop()
            }
            Unit
        }
        else -> {
            val it = arg as Throwable
            sheet.showError(it)
            // Dismissing with state loss allowed avoids an exception if the error arrives after
            // the host saved its state.
            sheet.dismissAllowingStateLoss()
            Unit
        }
    }
}
