/*
 * Decides whether a group name is treated as automatic: either GroupSelectUtils recognises the
 * name, or its mapped config normalizes to "urltest". Both modes apply the same test.
 */
package app.connect

import com.solredex.pk.ui.connect.ItemSelectBottomSheet

class UrlTestFilter(
    private val sheet: ItemSelectBottomSheet,
    private val configMap: LinkedHashMap<String, String>,
    private val mode: Int
) : (String) -> Boolean {
    override fun invoke(name: String): Boolean {
        return when (mode) {
            0 -> {
                // The check short-circuits, so when isAutoName is true configMap is never read. A
                // name missing from the map is passed to normalizeKey as null.
                GroupSelectUtils.isAutoName(name) || with(ItemSelectBottomSheet) { configMap[name].normalizeKey() } == "urltest"
            }
            else -> {
                GroupSelectUtils.isAutoName(name) || with(ItemSelectBottomSheet) { configMap[name].normalizeKey() } == "urltest"
            }
        }
    }
}
