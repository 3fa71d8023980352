package com.zoho.salesiqembed

import actions.ActionType
import actions.ChatActionType
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import app.callbacks.ActivityLifecycleTracker
import app.callbacks.ApplicationManager
import app.livechat.push.PexEventListener
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.startup2.channelRefreshJob
import com.zoho.livechat.android.R
import com.zoho.livechat.android.listeners.SalesIQListener
import com.zoho.livechat.android.provider.MobilistenInitProvider
import com.zoho.salesiqembed.android.tracking.UTSUtil
import common.TriggerState
import dispatchers.MainDispatchers
import java.util.Hashtable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import launcher.LauncherHost
import launcher.LauncherProperties
import socket.SocketClient

/**
 * The host app's entry to the chat SDK: the launcher button's place and visibility, the theme the
 * chat screens use and the listener that hears the SDK's events.
 *
 * The launcher views observe [launcherVisible] and [launcherProperties]; the host only sets them.
 */
object ZohoSalesIQ {

    /** Follow the system's night mode. */
    const val THEME_MODE_SYSTEM = 0
    const val THEME_MODE_LIGHT = 1
    const val THEME_MODE_DARK = 2

    private val visibleState = MutableStateFlow(false)
    private val propertiesState = MutableStateFlow<LauncherProperties?>(null)

    @Volatile
    private var themeMode: Int = THEME_MODE_SYSTEM

    @Volatile
    private var listener: SalesIQListener? = null

    /** Whether the host wants the launcher on screen. */
    @JvmStatic
    val launcherVisible: StateFlow<Boolean> get() = visibleState.asStateFlow()

    /** The launcher's mode and place as the host set them, or null before any were set. */
    @JvmStatic
    val launcherProperties: StateFlow<LauncherProperties?> get() = propertiesState.asStateFlow()

    /**
     * Starts the SDK on the host's application: its activity observers, the chat socket's listener,
     * the launcher and the fetch of the portal's settings (the app status). The host's application
     * calls it as it starts; a test without that application calls it before using the chat.
     */
    @JvmStatic
    fun init(application: Application) {
        MobilistenInitProvider.application = application
        ApplicationManager.register(application)
        ActivityLifecycleTracker.register(application)
        SocketClient.register(PexEventListener())
        LauncherHost.register(application)
        MainDispatchers.scope.launch { channelRefreshJob(ChatActionType.values()) }
    }

    /**
     * As [init], and sets the chat server to use: [serverUrl] its address, [screenName] the
     * portal name its paths start with.
     */
    @JvmStatic
    fun init(application: Application, serverUrl: String, screenName: String) {
        init(application)
        PreferenceAccessors.createEditor()
            .setString(PreferenceKey.ServerUrl, serverUrl)
            .setString(PreferenceKey.ScreenName, screenName)
            .apply()
    }

    /**
     * Shows or hides the launcher button. A listener that draws its own launcher is told as well.
     */
    @JvmStatic
    fun showLauncher(show: Boolean) {
        visibleState.value = show
        listener?.handleCustomLauncherVisibility(show)
    }

    @JvmStatic
    fun isLauncherVisible(): Boolean = visibleState.value

    @JvmStatic
    fun setLauncherProperties(properties: LauncherProperties) {
        propertiesState.value = properties
    }

    @JvmStatic
    fun getLauncherProperties(): LauncherProperties? = propertiesState.value

    @JvmStatic
    fun setListener(salesIQListener: SalesIQListener?) {
        listener = salesIQListener
    }

    @JvmStatic
    fun getListener(): SalesIQListener? = listener

    /** Sets the chat screens' theme: [THEME_MODE_SYSTEM], [THEME_MODE_LIGHT] or [THEME_MODE_DARK]. */
    @JvmStatic
    fun setThemeMode(mode: Int) {
        require(mode in THEME_MODE_SYSTEM..THEME_MODE_DARK) { "Unknown theme mode: $mode" }
        themeMode = mode
    }

    @JvmStatic
    fun getThemeMode(): Int = themeMode

    /** Whether the chat screens are dark now, by the theme mode, the app's night mode and the system's. */
    @JvmStatic
    fun isDarkMode(): Boolean = when (themeMode) {
        THEME_MODE_LIGHT -> false
        THEME_MODE_DARK -> true
        else -> when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_YES -> true
            AppCompatDelegate.MODE_NIGHT_NO -> false
            else -> (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        }
    }

    /** The style resource of the chat theme that matches [isDarkMode]. */
    @JvmStatic
    fun getStyleForCurrentThemeMode(): Int =
        if (isDarkMode()) R.style.Theme_SalesIQ_Chat_Dark else R.style.Theme_SalesIQ_Chat_Light

    /**
     * What the visitor does in the host app, which may set off a trigger (a proactive chat): the
     * page shown and the custom actions. Reported at once while tracking is on; else kept for the
     * chat socket's handshake, which reports them ([TriggerState.pendingTriggers]).
     */
    object Tracking {
        @JvmStatic
        fun setPageTitle(title: String) = track(ActionType.AccessedAnyPageOnApp, title)

        @JvmStatic
        fun setCustomAction(actionName: String) = track(ActionType.PerformedCustomAction, actionName)

        private fun track(actionType: ActionType, data: String) {
            val action = Hashtable<String, String>()
            action["action"] = actionType.key
            action["data"] = data
            if (UTSUtil.isTrackingEnabled()) UTSUtil.handleTrigger(action) else TriggerState.pendingTriggers.add(action)
        }
    }
}
