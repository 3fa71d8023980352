package provider

import android.content.Context
import app.util.AppContextHolder
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** The chat SDK's contexts by name; "application" is the only one. */
object ContextProvider {
    @JvmStatic
    fun getContextOrNull(name: String): Context? = when (name) {
        "application" -> MobilistenInitProvider.application
            ?: runCatching { AppContextHolder.context }.getOrNull()
        else -> null
    }
}
