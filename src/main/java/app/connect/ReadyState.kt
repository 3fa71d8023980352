/*
 * Ready-state holder that pairs the node UI state with an optional config string.
 */
package app.connect

internal data class ReadyState(
    val uiState: NodeUiState,
    /** 就绪后的配置内容，可为 null。 */
    val config: String?
) : NodeHolder() {
    override fun toString(): String = "Ready(uiState=$uiState, config=$config)"
}
