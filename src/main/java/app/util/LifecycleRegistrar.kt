/*
 * Registers the shared ActivityTracker callback with the application only while
 * ActivityTracker.notRegistered is true, and can optionally flag it as never foregrounded.
 */
package app.util

import android.app.Application
import app.lifecycle.ActivityTracker

/**
 * Registers the activity lifecycle callbacks once.
 */
object LifecycleRegistrar {
    fun register(application: Application, markForegroundNever: Boolean) {
        if (ActivityTracker.notRegistered) {
            val callback = ActivityTracker.instance
            application.registerActivityLifecycleCallbacks(callback)
            // Cleared right after registering, so a later call skips the whole block.
            ActivityTracker.notRegistered = false
            if (markForegroundNever) {
                ActivityTracker.foregroundNever = true
                callback.state = 1
            }
        }
    }
}
