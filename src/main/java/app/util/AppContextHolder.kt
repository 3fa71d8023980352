package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Process-wide access to the application and to the activity in front. The application sets
 * [application] as it starts; CurrentActivityTracker keeps [activity] up to date.
 */
object AppContextHolder {

    @JvmStatic
    lateinit var application: Application

    /** The application context; valid once the application has started. */
    @JvmStatic
    val context: Context
        get() = application.applicationContext

    /** The most recently created, started or resumed activity, held weakly. */
    @JvmStatic
    @Volatile
    var activity: WeakReference<Activity>? = null

    @JvmStatic
    fun context(): Context = context

    @JvmStatic
    fun get(): Context = context

    @JvmStatic
    fun application(): Application = application

    @JvmStatic
    fun applicationContext(): Context = context
}
