/*
 * Matches group and node names against the auto-selection labels and maps a stored selection onto
 * the choices that exist now. Both resolve functions follow the same order. An exact match comes
 * first. Then, only when the selection is itself an auto label, the first urltest or auto-named
 * entry is used. Otherwise the result is an empty string.
 */
package app.connect

import com.solredex.pk.entity.User

// Helpers for recognising "auto" selector groups and resolving which
// outbound or node is currently selected.
object GroupSelectUtils {
    /**
     * A group counts as auto by the id "0" or by its name. A null group gives empty strings and
     * returns false.
     */
    fun isAutoGroup(group: User.Group?): Boolean {
        val id = group?.id?.trim().orEmpty()
        val name = group?.groupName?.trim().orEmpty()
        return id == "0" || name.contains("自动") || name.contains("auto", ignoreCase = true)
    }

    fun isAutoName(value: String?): Boolean {
        return value == "自动节点" || value == "自动选择"
    }

    fun isAutoOrUrlTest(choice: NodeChoice): Boolean {
        return choice.type.equals("urltest", true) || isAutoName(choice.tag)
    }

    /**
     * Example: " HK " is trimmed and returns "HK" if a choice has that tag, while an unknown name
     * that is not an auto label returns "".
     */
    fun resolveSelectedTag(selected: String?, choices: List<NodeChoice>): String {
        val current = selected?.trim().orEmpty()
        if (current.isEmpty()) {
            return ""
        }
        choices.firstOrNull { it.tag == current }?.let { return it.tag }
        if (!isAutoName(current)) {
            return ""
        }
        return choices.firstOrNull { isAutoOrUrlTest(it) }?.tag.orEmpty()
    }

    fun resolveSelection(selected: String?, outbounds: List<String>, groupTypeByName: Map<String, String>): String {
        val current = selected?.trim().orEmpty()
        if (current.isEmpty()) {
            return ""
        }
        outbounds.firstOrNull { it == current }?.let { return it }
        if (!isAutoName(current)) {
            return ""
        }
        return outbounds.firstOrNull { name ->
            isAutoName(name) || groupTypeByName[name].equals("urltest", true)
        }.orEmpty()
    }
}
