/*
 * Records in AppContextHolder the activity most recently created, started or resumed, held through
 * a WeakReference so the activity can still be garbage collected. Pausing or stopping leaves the
 * record as it is; it is cleared only when the recorded activity itself is destroyed.
 */
package app.crash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.util.AppContextHolder
import java.lang.ref.WeakReference

class CurrentActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        AppContextHolder.activity = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        AppContextHolder.activity = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        AppContextHolder.activity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Comparing first means that destroying an older activity does not clear the record of a
        // newer one.
        if (AppContextHolder.activity?.get() == activity) {
            AppContextHolder.activity = null
        }
    }
}
