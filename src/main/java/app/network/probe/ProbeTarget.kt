/*
 * Where to probe a node, or why it cannot be probed.
 */
package app.network.probe

data class ProbeTarget(val host: String? = null, val port: Int? = null, val unavailable: String? = null) {
    override fun toString(): String = "Target(host=$host, port=$port, unavailable=$unavailable)"
}
