package app.preferences

import app.conversation.preferences.PreferenceReader
import app.preferences.repository.PreferenceDataStore2
import app.util.AppContextHolder
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** How PreferenceAccessors builds its store and reader on first use. */
object PreferenceInitializers {
    @JvmField
    val dataStoreProvider: () -> PreferenceDataStore2 = {
        PreferenceDataStore2.current
            ?: PreferenceDataStore2.create(MobilistenInitProvider.application ?: AppContextHolder.context)
    }

    @JvmField
    val readerProvider: () -> PreferenceReader = { PreferenceReader(PreferenceAccessors.getDataStore()) }
}
