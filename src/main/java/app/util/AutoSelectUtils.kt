package app.util

/**
 * Utility functions for auto-select proxy operations
 */
object AutoSelectUtils {
    /**
     * Check if a proxy name is an auto-select marker
     */
    fun isAutoNodeLabel(item: String?): Boolean =
        item == "自动节点" || item == "自动选择"
}
