package com.zoho.livechat.android

import app.callbacks.ApplicationManager

/** The SDK's handle on the host application, once ZohoSalesIQ.init has run. */
object ZohoLiveChat {
    @JvmStatic
    fun getApplicationManager(): ApplicationManager? = ApplicationManager.getInstance()
}
