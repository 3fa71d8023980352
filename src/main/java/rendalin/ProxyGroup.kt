package rendalin

import io.nekohasekai.libbox.OutboundGroup

/** A snapshot of an outbound group reported by the running core, with its members. */
data class ProxyGroup(
    val tag: String,
    val type: String,
    val selected: String,
    val isSelectable: Boolean,
    val isExpand: Boolean,
    val items: ArrayList<ProxyItem>,
) {
    constructor(group: OutboundGroup) : this(
        group.tag,
        group.type,
        group.selected,
        group.selectable,
        group.isExpand,
        ArrayList<ProxyItem>().apply {
            val iterator = group.items
            while (iterator.hasNext()) add(ProxyItem(iterator.next()))
        },
    )

    /** The group's name is its tag. */
    val name: String get() = tag

    /** The member now in use. */
    val selectedTag: String get() = selected

    /** Only a selector's member can be picked by hand. */
    val enabled: Boolean get() = isSelectable
}
