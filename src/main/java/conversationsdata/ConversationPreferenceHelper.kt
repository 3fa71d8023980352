package conversationsdata

import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The channel's settings as the server last sent them, read as raw JSON (texts and switches). */
object ConversationPreferenceHelper {
    @JvmStatic
    fun getConfiguration(): JsonObject? {
        val json = PreferenceAccessors.getString(PreferenceKey.ChannelData)?.takeIf { it.isNotBlank() } ?: return null
        return runCatching { JsonParser.parseString(json) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject
    }
}
