package launcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import chat.ChatNavigator
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sync.ChatSyncManager

/**
 * Shows the launcher button on the host app's resumed activity while ZohoSalesIQ says it is
 * visible, at the place its launcher properties give; the chat SDK's own screens show none.
 * Tapping it opens the SDK's home screen.
 */
object LauncherHost : Application.ActivityLifecycleCallbacks {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** The counts are read, and handed to the main thread, one after another, so that they reach the badge in the order they were read. */
    private val countReads = Dispatchers.IO.limitedParallelism(1)

    /** The application whose activities are followed. */
    @Volatile
    private var registeredWith: Application? = null

    private var observer: Job? = null

    /** The launcher on the resumed activity, or null. */
    var current: LauncherView? = null
        private set

    @JvmStatic
    fun register(application: Application) {
        synchronized(this) {
            if (registeredWith === application) return
            registeredWith?.unregisterActivityLifecycleCallbacks(this)
            registeredWith = application
        }
        current?.detach()
        current = null
        application.registerActivityLifecycleCallbacks(this)
    }

    /** True for the chat SDK's own screens, which show no launcher. */
    @JvmStatic
    fun isChatScreen(activity: Activity): Boolean =
        activity.javaClass.name.startsWith("com.zoho.")

    override fun onActivityResumed(activity: Activity) {
        if (isChatScreen(activity)) return
        val view = current?.takeIf { it.activity === activity }
            ?: LauncherView(activity, ZohoSalesIQ.getLauncherProperties()).also {
                current?.detach()
                current = it
                it.setOnClickListener(View.OnClickListener { _ -> onLauncherClicked(it) })
            }
        view.attach()
        observer?.cancel()
        observer = scope.launch {
            ZohoSalesIQ.launcherVisible.combine(ZohoSalesIQ.launcherProperties) { visible, properties -> visible to properties }
                .collect { (visible, properties) ->
                    view.applyProperties(properties)
                    view.setVisible(visible)
                    if (visible) refreshUnreadCount()
                }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val view = current ?: return
        if (view.activity !== activity) return
        observer?.cancel()
        observer = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.activity === activity) {
            current?.detach()
            current = null
        }
    }

    /** Reads the unread messages of all conversations and shows their sum on the launcher. */
    @JvmStatic
    fun refreshUnreadCount() {
        val view = current ?: return
        scope.launch(countReads) {
            val count = runCatching { ChatSyncManager.getAllChats().sumOf { it.unreadCount.coerceAtLeast(0) } }
                .onFailure { LiveChatUtil.log(it) }.getOrDefault(0)
            withContext(Dispatchers.Main) { view.setUnreadCount(count) }
        }
    }

    private fun onLauncherClicked(view: LauncherView) {
        val fab = view.binding.toggleFab
        fab.toggle(true) {
            ChatNavigator.open(view.activity, null, false, true, false, true, null, null) {
                fab.toggle(false) {}
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
