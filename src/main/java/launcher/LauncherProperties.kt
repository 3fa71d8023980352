package launcher

/**
 * Where and how the chat launcher button is shown. [mode] is [MODE_FLOATING] (a button that can be
 * dragged around the screen) or [MODE_STATIC] (a button held at [x], [y]). A coordinate below 0
 * means "not set": the launcher then keeps its default place at the screen's edge.
 */
class LauncherProperties(val mode: Int) {
    var x: Int = -1
    var y: Int = -1

    /** Icon drawable for the button, or 0 for the default one. */
    var icon: Int = 0

    fun hasPosition(): Boolean = x >= 0 && y >= 0

    override fun toString(): String = "LauncherProperties(mode=$mode, x=$x, y=$y, icon=$icon)"

    companion object {
        const val MODE_FLOATING = 1
        const val MODE_STATIC = 2
    }
}
