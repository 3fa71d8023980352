package app.connect

/**
 * The node picker's view of one group: its sections by selector tag, in config order, and the
 * [primary] one (the first).
 */
data class NodeUiState(
    val primary: NodeSection?,
    val sectionsByTag: Map<String, NodeSection>,
) {
    companion object {
        @JvmField
        val EMPTY = NodeUiState(null, emptyMap())
    }
}
