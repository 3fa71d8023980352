/*
 * Takes the activity's selected uids, removes every uid that appears among the map's values, and
 * applies the resulting set back to the activity.
 */
package app.proxy.scan

import com.solredex.pk.ui.profileoverride.PerAppProxyActivity

internal class RemoveUnlistedAppsTask(
    private val activity: PerAppProxyActivity,
    private val uidMap: Map<Int, ItemCount>
) {
    suspend fun run() {
        val uidSet = activity.selectedUids.toMutableSet()
        uidMap.values.forEach { uidSet.remove(it.uid) }
        activity.applySelectedUids(uidSet)
    }
}
