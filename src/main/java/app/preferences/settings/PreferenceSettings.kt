package app.preferences.settings

import app.preferences.repository.PreferenceDataStore2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.livechat.android.modules.conversations.data.local.entities.SalesIQConversationAttributes
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat settings as one view: the stored preferences as a JSON object, and the conversation
 * attributes the host app set while the process runs.
 */
object PreferenceSettings {

    private val gson = Gson()
    private val conversationAttributes = ConcurrentHashMap<String, SalesIQConversationAttributes>()

    class Prefs internal constructor(
        /** The stored preferences, read when this view was made. */
        val jsonObject: JsonObject,
        private val attributes: MutableMap<String, SalesIQConversationAttributes>,
    ) {
        /** Conversation attributes by conversation id; writes go to the live map. */
        fun getConversationAttributeMap(): MutableMap<String, SalesIQConversationAttributes> = attributes
    }

    /** A fresh view over the current preference store. */
    fun read(): Prefs {
        val json = JsonObject()
        for ((key, value) in PreferenceDataStore2.requireCurrent().ops().all()) {
            json.add(key, gson.toJsonTree(value))
        }
        return Prefs(json, conversationAttributes)
    }
}
