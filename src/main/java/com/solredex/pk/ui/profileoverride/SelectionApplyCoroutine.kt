/*
 * Replaces the activity's selected set and makes the adapter redraw every row to show it.
 */
package com.solredex.pk.ui.profileoverride

import android.annotation.SuppressLint

@SuppressLint("NotifyDataSetChanged")
fun PerAppProxyActivity.SelectionApplyCoroutine(it: LinkedHashSet<String>) {
    selection = it
    adapter.notifyDataSetChanged()
}
