/*
 * Holds one Gson instance, built once when first used, that keeps each Java field name unchanged
 * as its JSON key.
 */
package app.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
    @JvmField
    val gson: Gson =
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .apply {
                i = true
                j = false
            }
            .create()
}
