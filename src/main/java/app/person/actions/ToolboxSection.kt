/*
 * Pairs one toolbox group with its child items and its expanded state.
 */
package app.person.actions

import com.solredex.pk.entity.User

data class ToolboxSection(
    val group: User.ToolboxItem,
    val children: ArrayList<User.ToolboxItem>,
    var expanded: Boolean = false,
)
