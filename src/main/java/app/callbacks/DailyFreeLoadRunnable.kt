package app.callbacks

import com.solredex.pk.ui.system.DailyFreeFragment

/**
 * Loads the daily free reward's status once the screen's view is laid out. This is
 * [SwitchRunnable]'s INVOKE_6, kept apart so the daily free screen builds without that dispatch
 * class's other branches.
 */
class DailyFreeLoadRunnable(val target: Any?) : Runnable {
    override fun run() {
        val fragment = target as DailyFreeFragment
        // A null binding means the view is gone, so nothing is loaded.
        if (fragment.binding != null) {
            fragment.loadData()
        }
    }
}
