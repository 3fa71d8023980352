package com.zoho.livechat.android.ui.adapters.viewholder

import java.util.Hashtable

/**
 * What the visitor has typed into an input widget so far: "value" (and "ccode", the country
 * code, for a phone number). Null once the answer has been sent.
 */
class WidgetInput {
    @JvmField
    var inputData: Hashtable<String, String>? = null

    fun put(key: String, value: String) {
        val data = inputData ?: Hashtable<String, String>().also { inputData = it }
        data[key] = value
    }
}
