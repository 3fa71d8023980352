/*
 * Compares dotted version strings numerically part by part, returning 1, -1 or 0.
 */
package app.util

object VersionComparator {

fun compareVersions(version1: String, version2: String): Int {
    // Blank input on either side compares as equal.
    if (version1.isBlank() || version2.isBlank()) return 0

    // Strips leading non-digit text, then any other character that is neither a digit nor a dot,
    // so "v1.2-beta" becomes "1.2".
    val v1 = version1.replace(Regex("^[^0-9.]+"), "").replace(Regex("[^0-9.]"), "")
    val v2 = version2.replace(Regex("^[^0-9.]+"), "").replace(Regex("[^0-9.]"), "")

    if (v1.isBlank() || v2.isBlank()) return 0

    // Only the first 9 digits of each part are compared
    val parts1 = v1.split(".").filter { it.isNotEmpty() }.map { it.take(9).ifEmpty { "0" }.toIntOrNull() ?: 0 }
    val parts2 = v2.split(".").filter { it.isNotEmpty() }.map { it.take(9).ifEmpty { "0" }.toIntOrNull() ?: 0 }

    val maxLen = maxOf(parts1.size, parts2.size)

    // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" ranks above "1.9".
    for (i in 0 until maxLen) {
        val p1 = parts1.getOrElse(i) { 0 }
        val p2 = parts2.getOrElse(i) { 0 }
        if (p1 > p2) return 1
        if (p1 < p2) return -1
    }

    return 0
}
}
