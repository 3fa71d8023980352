/*
 * Shared zero-argument callback that does nothing.
 */
package app.chat.ui2

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
