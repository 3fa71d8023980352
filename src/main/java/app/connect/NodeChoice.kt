/*
 * Immutable row model for one node, with its last URL-test time and delay.
 */
package app.connect

data class NodeChoice(
    val tag: String,
    val type: String,
    val urlTestTime: Long,
    val urlTestDelay: Int,
    /** 自动节点组当前实选的节点名，可为 null。 */
    val autoSelected: String? = null,
    /** 节点是否正在测速。 */
    val isTesting: Boolean = false
)
