package com.zoho.livechat.android.listeners

/**
 * Events the SDK reports to the host app. The host sets one through ZohoSalesIQ.setListener.
 */
interface SalesIQListener {
    /** The launcher should be shown (true) or hidden (false) by a launcher of the host's own. */
    fun handleCustomLauncherVisibility(visible: Boolean)
}
