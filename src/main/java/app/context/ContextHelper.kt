package app.context

import android.app.Application
import app.util.AppContextHolder
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** The chat SDK's contexts by name; "application" is the only one. */
object ContextHelper {
    @JvmStatic
    fun requireApplication(name: String): Application {
        require(name == "application") { "Unknown context: $name" }
        return MobilistenInitProvider.application ?: AppContextHolder.application()
    }
}
