package app.dispatch

/** Function0<Boolean>，始终返回 false。 */
internal object AlwaysFalseFunction : Function0<Boolean> {
    /**
     * Always false, ignoring any state.
     */
    override fun invoke(): Boolean = false
}
