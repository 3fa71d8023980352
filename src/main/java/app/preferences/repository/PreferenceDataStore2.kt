package app.preferences.repository

import android.content.Context
import android.content.SharedPreferences
import preferences.PreferenceOps

/**
 * The chat SDK's preference store: one SharedPreferences file, read and written through
 * [PreferenceOps]. The store made last is the one [current] returns.
 */
class PreferenceDataStore2(preferences: SharedPreferences) {

    private val preferenceOps = PreferenceOps(preferences)

    init {
        current = this
    }

    fun getPreferenceOps(): PreferenceOps = preferenceOps

    fun ops(): PreferenceOps = preferenceOps

    companion object {
        const val FILE_NAME = "siq_preferences"

        /** Writers that change several values as one hold this lock. */
        @JvmField
        val lock = Any()

        @Volatile
        @JvmStatic
        var current: PreferenceDataStore2? = null
            private set

        @JvmStatic
        fun create(context: Context): PreferenceDataStore2 =
            PreferenceDataStore2(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE))

        @JvmStatic
        fun requireCurrent(): PreferenceDataStore2 =
            current ?: throw IllegalStateException("The chat preference store is not created yet")
    }
}
