package app.callbacks

import actions.ActionType
import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.livechat.triggers.TriggerManager
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil

/**
 * Follows the host's activities for the chat SDK's visitor tracking: the activity in front
 * ([currentActivity]) and the app's landing (its first activity starting at launch or after the
 * app was in the background), which is reported for the landing and page triggers.
 */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    /** The landing trigger found at the last landing, or null. */
    var landedTrigger: Trigger? = null

    /** The page trigger found at the last landing, or null. */
    var pageAccessTrigger: Trigger? = null

    private var startedActivities = 0

    /** The last activity stopped only to be made again for a new configuration (a rotation). */
    private var recreating = false

    /**
     * Reports the app's landing: the landing and page actions, each where its trigger is known,
     * no chat is open and no alarm is set for it (the reports go out in the background).
     */
    fun reportLanding() {
        // Computed once and shared by both action types.
        val noOpenChats = LiveChatUtil.getAllOpenChatIds().isEmpty()
        val landedOnApp = ActionType.LandedOnApp
        val landedAlarm = TriggerManager.findAlarm(landedOnApp)
        val landedTrigger = TriggerManager.findTrigger(landedOnApp)
        // The trigger is stored even when it is null or is not processed.
        this.landedTrigger = landedTrigger
        // The action is processed only if a trigger exists, no chat is open and no alarm
        // is already set for it.
        if (landedTrigger != null && noOpenChats && landedAlarm == null) {
            TriggerManager.repository.value.dataSource.processAction(landedOnApp)
        }
        val accessedAnyPage = ActionType.AccessedAnyPageOnApp
        val pageAlarm = TriggerManager.findAlarm(accessedAnyPage)
        val pageTrigger = TriggerManager.findTrigger(accessedAnyPage)
        this.pageAccessTrigger = pageTrigger
        if (pageTrigger != null && noOpenChats && pageAlarm == null) {
            TriggerManager.repository.value.dataSource.processAction(accessedAnyPage)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        // the first activity started since none was, other than one made again: the app lands, as the tracking allows it
        if (startedActivities++ == 0 && !recreating && UTSUtil.isTrackingEnabled()) reportLanding()
        recreating = false
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        recreating = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        /** The resumed activity, or null while none is (the app is in the background). */
        @JvmStatic
        @Volatile
        var currentActivity: Activity? = null
            private set

        @Volatile
        private var registeredOn: Application? = null

        /** Starts following [application]'s activities; once per application. */
        @JvmStatic
        @Synchronized
        fun register(application: Application) {
            if (registeredOn === application) return
            application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
            registeredOn = application
        }
    }
}
