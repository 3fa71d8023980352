/*
 * Pairs a group with the distinct node tags chosen for probing.
 */
package app.network.probe

import com.solredex.pk.entity.User

data class GroupTask(val group: User.Group, val nodeTags: List<String>)
