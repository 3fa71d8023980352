/*
 * Handles the group-list response for the connect screen. On a successful response with code 200
 * and a non-empty list, it stores the groups, keeps the saved default group if its id is still
 * listed, otherwise picks and saves a new default, then updates the fragment. A 200 response with
 * no groups clears the stored groups and defaults. Other codes, unsuccessful responses and
 * failures change nothing.
 */
package app.connect

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.crash.UserPrefs
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.GroupNodeListResult

class ConnectGroupCallback(private val fragment: ConnectFragment) : Callback<BaseResponse<GroupNodeListResult>> {

    override fun onResponse(call: Call<BaseResponse<GroupNodeListResult>>, response: Response<BaseResponse<GroupNodeListResult>>) {
        // Nothing runs once fragment.binding is null, so no views are touched after they are gone.
        if (fragment.binding == null) return
        if (response.isSuccessful) {
            val resp = response.body()
            if (resp != null && resp.code == 200) {
                val groups = resp.data
                val groupList = groups?.groups
                if (!groupList.isNullOrEmpty()) {
                    UserPrefs.saveGroups(groupList)
                    val def = UserPrefs.getDefaultGroup()
                    // The saved default is kept only when its non-empty id matches a fresh item;
                    // the early return skips choosing a new default and leaves the stored default
                    // node as it was.
                    def?.id?.takeIf { it.isNotEmpty() }?.let { defId ->
                        for (item in groupList) {
                            if (item.id == defId) {
                                fragment.showCountryGroup(def)
                                fragment.hideNodes()
                                return
                            }
                        }
                    }
                    // Otherwise the first item with isDefault == 1 wins, else the last item; flags
                    // [0,0,0] pick the third group. The stored default node is cleared before the
                    // new group is saved.
                    val firstDef = groupList.firstOrNull { it.isDefault == 1 } ?: groupList.last()
                    UserPrefs.saveDefaultGroupNode(null)
                    fragment.showCountryGroup(firstDef)
                    UserPrefs.saveDefaultGroup(firstDef)
                    fragment.hideNodes()
                    return
                }
            } else {
                return
            }
        } else {
            return
        }
        // Reached only when a 200 response has null or empty groups: both default keys are
        // removed, committed synchronously, and the fragment shows no group.
        UserPrefs.saveGroups(emptyList<Any>())
        val prefs = UserPrefs.getConfigPrefs().edit()
        prefs.remove("Groups_def")
        prefs.remove("Groups_def_node")
        prefs.commit()
        fragment.showCountryGroup(null)
        fragment.hideNodes()
    }

    override fun onFailure(call: Call<BaseResponse<GroupNodeListResult>>, t: Throwable) {}
}
