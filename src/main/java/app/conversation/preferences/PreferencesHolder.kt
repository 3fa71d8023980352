/*
 * Only exposes the given PreferenceDataStore2 as a public read-only property and declares no
 * methods.
 */
package app.conversation.preferences

import app.preferences.repository.PreferenceDataStore2

class PreferencesHolder(val commonPreferencesRepository: PreferenceDataStore2)
