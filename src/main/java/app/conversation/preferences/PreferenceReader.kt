/*
 * Reads one preference through the repository's preference operations, using the key's keyName and
 * passing true as the second argument, and returns that Result unchanged.
 */
package app.conversation.preferences

import app.preferences.PreferenceKey
import app.preferences.repository.PreferenceDataStore2
import app.result.Result
import app.utils.keyName

class PreferenceReader(val commonPreferencesRepository: PreferenceDataStore2) {
    fun getPreference(preferenceKey: PreferenceKey): Result<Any?> =
        commonPreferencesRepository.getPreferenceOps().readPreference(preferenceKey.keyName(), true)
}
