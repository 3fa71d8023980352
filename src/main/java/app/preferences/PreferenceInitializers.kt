package app.preferences

import app.conversation.preferences.PreferenceReader
import app.preferences.repository.PreferenceDataStore2
import app.util.AppContextHolder

/** How PreferenceAccessors builds its store and reader on first use. */
object PreferenceInitializers {
    @JvmField
    val dataStoreProvider: () -> PreferenceDataStore2 = {
        PreferenceDataStore2.current ?: PreferenceDataStore2.create(AppContextHolder.context)
    }

    @JvmField
    val readerProvider: () -> PreferenceReader = { PreferenceReader(PreferenceAccessors.getDataStore()) }
}
