package app.network

import chatapi.ChatApiClient
import com.google.gson.Gson

/** The chat SDK's JSON settings: one Gson for the server's data and what the SDK stores. */
object JsonConfig {
    @JvmField
    val gson: Gson = ChatApiClient.gson

    @JvmField
    val jsonMapper: Gson = gson
}
