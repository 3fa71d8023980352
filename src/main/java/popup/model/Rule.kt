package popup.model

/**
 * Rule used to decide whether a popup should be shown.
 * key: identifier under which shows are recorded in persistent storage.
 */
data class Rule(
    val key: String,
    val once: Boolean = false,
    val minIntervalMillis: Long = 0L,
    val startAtMillis: Long? = null,
    val endAtMillis: Long? = null
)
