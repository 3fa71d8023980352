package app.callbacks

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the host's activities for the chat SDK: the one in front is where the SDK opens its
 * screens and dialogs. [enabled] is off while the server does not allow the chat in this app.
 */
class ApplicationManager(val application: Application) : Application.ActivityLifecycleCallbacks {

    val context: Context get() = application.applicationContext

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        track(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        track(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        track(activity)
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        if (currentRef?.get() === activity) currentRef = null
    }

    private fun track(activity: Activity) {
        currentRef = WeakReference(activity)
    }

    companion object {
        @Volatile
        private var currentRef: WeakReference<Activity>? = null

        @Volatile
        private var instance: ApplicationManager? = null

        /** Whether the chat may run in this app (the server may forbid it). */
        @Volatile
        private var enabledFlag: Boolean = true

        @JvmStatic
        var enabled: Boolean
            get() = enabledFlag
            @JvmName("updateEnabled")
            set(value) {
                enabledFlag = value
            }

        /** The activity in front, or null when none is. */
        @JvmStatic
        val currentActivity: Activity?
            get() = currentRef?.get()

        @JvmStatic
        val applicationContext: Context?
            get() = instance?.context

        @JvmStatic
        val appContext: Context?
            get() = instance?.context

        @JvmStatic
        fun setEnabled(value: Boolean) {
            enabledFlag = value
        }

        /** Starts following [application]'s activities; once per process. */
        @JvmStatic
        fun register(application: Application): ApplicationManager {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val manager = ApplicationManager(application)
                application.registerActivityLifecycleCallbacks(manager)
                instance = manager
                return manager
            }
        }

        @JvmStatic
        fun getInstance(): ApplicationManager? = instance
    }
}
