package app.connect

/** An outbound [nodeTag] chosen inside the selector [selectorTag]. */
data class NodeSelection(
    @JvmField val selectorTag: String,
    @JvmField val nodeTag: String,
)
