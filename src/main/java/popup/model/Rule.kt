package popup.model

import java.util.concurrent.TimeUnit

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
) {
    /** A popup shown again at most once every [cooldownDays] days. */
    constructor(key: String, cooldownDays: Int) : this(key, minIntervalMillis = TimeUnit.DAYS.toMillis(cooldownDays.toLong()))
}
