package usecases

/** Where a trigger is looked up. */
enum class DataSource {
    /** The triggers fetched in this process only. */
    Cache,
    /** The triggers kept in the chat preferences only. */
    Preferences,
    /** The cache first, then the preferences. */
    CacheAndPreferences,
}
