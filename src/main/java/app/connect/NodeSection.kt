package app.connect

/**
 * One selector or urltest outbound of a group's config, as the node picker shows it.
 * [selected] is the stored choice (may be blank or an auto name); [selectedTag] is the choice it
 * resolves to among [choices].
 */
data class NodeSection(
    val selectorTag: String,
    val selected: String,
    /** Whether the choice is pushed to the running service. */
    val syncWithTV: Boolean,
    /** A selector can be switched by hand; a urltest picks by itself. */
    val selectable: Boolean,
    val choices: List<NodeChoice>,
    /** A label shown for the selection instead of its tag; null shows the tag. */
    val selectedLabel: String? = null,
    /** Whether the user may pick nodes in this section. */
    val accessible: Boolean = true,
) {
    val selectedTag: String
        get() = GroupSelectUtils.resolveSelectedTag(selected, choices)

    val hasSelection: Boolean
        get() = selectedTag.isNotEmpty()
}
