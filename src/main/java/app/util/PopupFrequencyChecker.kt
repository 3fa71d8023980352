package app.util

import popup.model.Rule

object PopupFrequencyChecker {

/**
 * Builds the preference key that stores how often a popup was shown
 */
fun shownCountKey(key: String): String {
    return "${key}_shown_count"
}

/**
 * Determines if a popup should be shown based on frequency rules
 */
internal fun shouldShowPopup(rule: Rule, now: Long): Boolean {
    val popupId = rule.key

    // A blank key is never shown.
    if (popupId.isBlank()) return false

    // Check date range
    if (rule.startAtMillis != null && now < rule.startAtMillis) return false
    // Both bounds are inclusive: now equal to the start or end still passes.
    if (rule.endAtMillis != null && now > rule.endAtMillis) return false

    val ctx = AppContextHolder.context
    // Mode 0 is Context.MODE_PRIVATE. These keys are read here but never updated.
    val prefs = ctx.getSharedPreferences("PopupFrequencyPrefs", 0)

    // Check frequency rules using stored state
    val shownCount = prefs.getInt(shownCountKey(popupId), 0)

    // Check the show-once rule
    if (rule.once && shownCount > 0) return false

    // Check minimum interval
    if (rule.minIntervalMillis > 0) {
        val lastShown = prefs.getLong("${popupId}_last_shown_at", 0L)
        // 0 means never recorded, which skips the check; e.g. an interval of 60000 with the last
        // showing 30000 ms ago returns false.
        if (lastShown > 0L && (now - lastShown) < rule.minIntervalMillis) return false
    }

    return true
}
}
