package app.chat.dispatch

import com.solredex.pk.ui.vip.PayNativeFragment

/**
 * The pay page's promo countdown: refreshes the promo section once a second until the recovery
 * deadline is cleared. This is [TaskRunnable]'s kind 6, kept apart so the pay page builds without
 * the runnable's other tasks.
 */
class PromoCountdownRunnable(var target: Any?) : Runnable {

    override fun run() {
                val f = target as PayNativeFragment
                // A null binding means the view is gone, so the countdown stops and this runnable
                // is not posted again.
                if (f.binding != null) {
                    f.updatePromoSection()
                    if (f.recoveryCountdownEndMillis != null) {
                        // The runnable reposts itself every 1000 ms, updating once per run, until
                        // the countdown's deadline is cleared.
                        f.handler.postDelayed(this, 1000L)
                    }
                }
    }
}
