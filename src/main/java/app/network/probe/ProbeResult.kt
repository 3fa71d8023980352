/*
 * Outcome of one probe; a non-null error marks it failed.
 */
package app.network.probe

data class ProbeResult(val delayMs: Int, val error: String?) {
    override fun toString(): String = "Result(delayMs=$delayMs, error=$error)"
}
