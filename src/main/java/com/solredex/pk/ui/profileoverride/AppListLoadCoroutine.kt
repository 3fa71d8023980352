/*
 * Gives the activity's application list to a new adapter, then hides the loading spinner half a
 * second later.
 */
package com.solredex.pk.ui.profileoverride

import android.view.View
import kotlinx.coroutines.delay

suspend fun PerAppProxyActivity.AppListLoadCoroutine() {
    adapter = ApplicationAdapter(applications)
    binding!!.appList.adapter = adapter
    delay(500L)
    binding!!.progress.visibility = View.GONE
}
