/*
 * Drives the home connect screen. It mirrors the VPN service status from MainActivity's
 * statusLiveData onto the start button, the state view and the toolbar mode toggle, and starts or
 * stops the connection when the button is tapped. onCreateView wires the listeners and sends
 * several API requests. Their callbacks (ConnectGroupCallback, NoticeCallback, UserInfoCallback,
 * ConnectCallbacks, ConnectCallback) call back into this fragment's public methods. Expiry and
 * daily-free countdowns run as lifecycleScope coroutines on the main thread, and onDestroyView
 * cancels all of that shared state before nulling binding. Helpers also scan the stored config
 * JSON's outbounds for selector groups.
 */
package com.solredex.pk.ui.connect

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import network.ApiCall
import app.util.AppContextHolder
import app.util.AutoSelectUtils
import app.util.PopupFrequencyChecker
import app.util.VersionComparator
import app.crash.CommandClientService
import app.crash.ClientGroup
import app.crash.ServiceCallbacks
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityMainBinding
import com.solredex.pk.databinding.FragmentConnectBinding
import com.solredex.pk.entity.User
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.shared.NewUserGuideDialogFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.DailyFreeStatusResult
import com.solredex.pk.utils.http.HttpUtils
import app.connect.ConnectGroupCallback
import app.connect.applyPendingNodeSelection
import app.connect.ConnectCallback
import app.connect.ConnectCallbacks
import app.connect.ConnectClickListener
import app.connect.ModeToggleListener
import app.connect.NavigationLinkSpan
import app.connect.NodeSelection
import app.connect.NoticeCallback
import app.connect.NotificationRotator
import app.connect.UserInfoCallback
import dialogs.IllustratedDialogs
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import menutools.applyIconTint
import menutools.prepareActionItem
import popup.model.PopupDialogAction
import popup.model.PopupDialogSpec
import popup.model.PopupHelper
import popup.model.Rule
import stateview.ConnectionState
import app.update.ContentPresenter
import app.service.ServiceStatus

class ConnectFragment : Fragment() {

    /**
     * Set in onCreateView and nulled as the last step of onDestroyView; every UI method reads it
     * through a null check and returns early when the view is gone.
     */
    var binding: FragmentConnectBinding? = null
    /**
     * Runnable posted on mainHandler to cycle notices; it is removed before a new one is posted
     * and in hideNotification and onDestroyView, so at most one is pending.
     */
    var notificationRotator: NotificationRotator? = null
    /**
     * Position of the notice currently shown in row one; the bar's jump handler reads it modulo
     * the list size at click time.
     */
    var notificationIndex = 0
    var guideDismissed = false
    /**
     * Notices behind the jump links; bindNotificationRow looks them up by index when clicked, so
     * nulling this makes old links do nothing.
     */
    var currentNotices: List<User.Notice>? = null
    /**
     * Flipped by the notice menu item; the new value decides whether notificationContent is shown.
     */
    var notificationExpanded = false
    /**
     * Assigned in onCreateView; showNotificationDetail and the update check use it, so they must
     * not run before the view exists.
     */
    lateinit var updateManager: ContentPresenter
    /**
     * Minute-by-minute membership expiry refresher started in onResume; cancelled before each
     * restart and in onDestroyView.
     */
    var expireJob: Job? = null
    /**
     * Per-second daily-free countdown; clearDailyFreeCountdown cancels it before any new one
     * starts.
     */
    var countdownJob: Job? = null
    /**
     * In-flight daily-free status request; it is cancelled before a new one is sent and in
     * onDestroyView, so only one is outstanding.
     */
    var dailyFreeCall: ApiCall<*>? = null
    /**
     * True only while checkToolbarMode changes the toggle in code, so the checked listener skips
     * that change instead of saving it as a user choice.
     */
    var modeUpdating = false
    /**
     * Node chosen before connecting; the Started branch of the status observer reads it once,
     * clears it and applies it.
     */
    var selectedNode: String? = null

    /** The clash modes the running core offers, as it names them. */
    var clashModes: List<String> = emptyList()

    /**
     * Posts both the notification rotator and the core's mode callbacks onto the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val animationDelayMs = 800L
    val notificationDisplayMs = 5000L
    /**
     * Delay before the first rotation after notices are shown in onCreateView.
     */
    val notificationHideDelayMs = 1500L
    private val uiHandler = Handler(Looper.getMainLooper())

    // keeps the toolbar mode toggle in sync with the clash mode reported by the core
    val proxyController = CommandClientService(lifecycleScope, ClientGroup.RendaLin, object : ServiceCallbacks {
        override fun initializeRendaLin(mode: String, modes: ArrayList<String>) {
            // Both callbacks post to the same main-thread queue, so the mode list is stored before
            // the follow-up checkToolbarMode runs.
            mainHandler.post { clashModes = modes }
            updateRendaLin(mode)
        }

        // reported on the client's thread; the toggle is changed on the main thread
        override fun updateRendaLin(newMode: String) {
            mainHandler.post { checkToolbarMode(newMode) }
        }
    })

    var groupNodes: List<Any> = emptyList()

    companion object {
        // Frequency rule for the automatic new-user guide; maybeShowNewUserGuide passes it to
        // PopupFrequencyChecker and PopupHelper.
        @JvmField val newUserGuideRule = Rule("new_user_guide_v2", 28)

        // Held in the companion so it outlives this view; onCreateView shows these notices right
        // away when the list is non-empty.
        var pendingNotices: List<User.Notice> = emptyList()

        // true when the signed-in user's membership has run out
        fun isDailyFreeExpired(): Boolean {
            // A failed read or no signed-in user counts as not expired.
            val userInfo = runCatching { UserPrefs.getCurrentUser() }.getOrNull() ?: return false
            // remainTime is milliseconds, cut to whole seconds: 500 ms gives 0 and so counts as
            // expired even when isExpire is false, while 2000 ms gives 2 and does not.
            if (!userInfo.isExpire && (userInfo.remainTime / 1000L).coerceAtLeast(0L) > 0L) {
                return false
            }
            return true
        }
    }

    /**
     * Removes cache.db and its WAL, SHM and journal companions from the app's external files
     * directory. Each delete failure is ignored, and nothing happens when that directory is
     * unavailable. It is called from an IO coroutine in resetAutoOutboundSelection.
     */
    fun deleteCacheFiles() {
        val externalFilesDir = AppContextHolder.context.getExternalFilesDir(null)
        if (externalFilesDir != null) {
            for (name in listOf("cache.db", "cache.db-wal", "cache.db-shm", "cache.db-journal")) {
                runCatching { File(externalFilesDir, name).delete() }
            }
        }
    }

    // finds the selector that lists the given outbound, or an automatic member when the outbound is automatic
    fun findSelectorForOutbound(config: String?, outboundTag: String?): NodeSelection? {
        if (config == null || config.isBlank()) return null
        return runCatching {
            val outbounds = JsonParser.parseString(config).asJsonObject.getAsJsonArray("outbounds")
                ?: return@runCatching null
            // First pass: records each tagged outbound's type, with a later duplicate tag
            // overwriting an earlier one, and collects the selectors in config order.
            val types = LinkedHashMap<String, String>()
            val selectors = ArrayList<JsonObject>()
            for (element in outbounds) {
                if (element is JsonObject) {
                    val outbound = element.asJsonObject
                    val tag = outbound.get("tag")?.asString ?: continue
                    val type = outbound.get("type")?.asString ?: ""
                    types[tag] = type
                    if (type.equals("selector", ignoreCase = true)) {
                        selectors.add(outbound)
                    }
                }
            }
            // Exact match first: the first selector whose member list names outboundTag wins; a
            // null outboundTag never matches.
            for (selector in selectors) {
                val selectorTag = selector.get("tag")?.asString ?: continue
                val members = selector.getAsJsonArray("outbounds") ?: continue
                val match = members.firstOrNull { it is JsonPrimitive && it.asString == outboundTag }
                val matchTag = match?.asString
                if (matchTag != null && !matchTag.isBlank()) {
                    return@runCatching NodeSelection(selectorTag, matchTag)
                }
            }
            // Fallback for automatic labels only. It takes the first member that is itself an
            // automatic label or whose type is urltest. Example: selector "proxy" with members
            // ["hk","best"], where "best" is urltest, gives NodeSelection("proxy","best").
            if (AutoSelectUtils.isAutoNodeLabel(outboundTag)) {
                for (selector in selectors) {
                    val selectorTag = selector.get("tag")?.asString ?: continue
                    val members = selector.getAsJsonArray("outbounds") ?: continue
                    val match = members.firstOrNull {
                        it is JsonPrimitive && (AutoSelectUtils.isAutoNodeLabel(it.asString)
                                || types[it.asString].equals("urltest", ignoreCase = true))
                    }
                    val matchTag = match?.asString
                    if (matchTag != null && !matchTag.isBlank()) {
                        return@runCatching NodeSelection(selectorTag, matchTag)
                    }
                }
            }
            null
        }.getOrNull()
    }

    // finds the first selector that contains a urltest outbound
    fun findUrlTestSelection(config: String?): NodeSelection? {
        if (config == null || config.isBlank()) return null
        return runCatching {
            val outbounds = JsonParser.parseString(config).asJsonObject.getAsJsonArray("outbounds")
                ?: return@runCatching null
            val types = LinkedHashMap<String, String>()
            val selectors = ArrayList<JsonObject>()
            for (element in outbounds) {
                if (element is JsonObject) {
                    val outbound = element.asJsonObject
                    val tag = outbound.get("tag")?.asString ?: continue
                    val type = outbound.get("type")?.asString ?: ""
                    types[tag] = type
                    if (type.equals("selector", ignoreCase = true)) {
                        selectors.add(outbound)
                    }
                }
            }
            // Selectors and their members are scanned in config order. With selectors "a" ["x"]
            // and "b" ["y"], where only "y" is urltest, the result is NodeSelection("b","y").
            for (selector in selectors) {
                val selectorTag = selector.get("tag")?.asString ?: continue
                val members = selector.getAsJsonArray("outbounds") ?: continue
                for (member in members) {
                    if (member is JsonPrimitive) {
                        val memberTag = member.asString
                        if (types[memberTag].equals("urltest", ignoreCase = true)) {
                            return@runCatching NodeSelection(selectorTag, memberTag)
                        }
                    }
                }
            }
            null
        }.getOrNull()
    }

    /**
     * Shown only while attached and before state is saved, since a commit after that would throw.
     * It is also skipped while any dialog holds the same tag, so the two daily-free dialogs never
     * stack. The result key is handled by the listener registered in onCreate.
     */
    fun showDailyFreeAvailableDialog() {
        if (isAdded && !childFragmentManager.isStateSaved
            && childFragmentManager.findFragmentByTag("IllustratedActionDialog") == null
        ) {
            IllustratedDialogs.newInstance(
                2131231195,
                getString(2131886291),
                getString(2131886290),
                getString(2131886301),
                "daily_free_available_dialog",
                getString(2131886289)
            ).show(childFragmentManager, "IllustratedActionDialog")
        }
    }

    /**
     * Same guards and tag as the available dialog; only the texts and the result key differ.
     */
    fun showDailyFreeExpiredDialog() {
        if (isAdded && !childFragmentManager.isStateSaved
            && childFragmentManager.findFragmentByTag("IllustratedActionDialog") == null
        ) {
            IllustratedDialogs.newInstance(
                2131231195,
                getString(2131886303),
                getString(2131886302),
                getString(2131886301),
                "daily_free_expired_dialog",
                getString(2131886300)
            ).show(childFragmentManager, "IllustratedActionDialog")
        }
    }

    fun showMembershipExpiredDialog() {
        val userInfo = runCatching { UserPrefs.getCurrentUser() }.getOrNull()
        // A missing or blank id becomes "unknown_user", so the key is never missing a part.
        var userId = userInfo?.id?.toString() ?: ""
        if (userId.isBlank()) {
            userId = "unknown_user"
        }
        val expireDate = userInfo?.expireDate ?: ""
        // one popup per user and expiry date
        val key = listOf(
            "membership_expired_connect_dialog",
            userId,
            if (expireDate.isBlank()) "unknown_expire_date" else expireDate
        ).joinToString(":")
        val rule = Rule(key, 2)
        val spec = PopupDialogSpec(getString(2131886661), PopupDialogAction(getString(2131886848)))
        PopupHelper.showMessageDialog(this, rule, "membership_expired_connect_dialog", spec)
    }

    /**
     * Fades out over 150 ms; the end action re-reads binding because the view may have been
     * destroyed before the fade ends.
     */
    fun hideStartButtonGuide() {
        val bind = binding ?: return
        bind.startButtonGuide.animate()
            .alpha(0f)
            .setDuration(150L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction { binding?.startButtonGuide?.visibility = View.GONE }
            .start()
    }

    // clear the toolbar expiry hint
    fun clearToolbarExpireCard() {
        getMainBinding()?.toolbarExpireCard?.apply {
            // Cancelling first keeps a running fade from changing alpha again after it is reset to
            // 1.
            animate().cancel()
            visibility = View.GONE
            alpha = 1f
        }
        getMainBinding()?.toolbarExpireText?.text = ""
    }

    fun getMainBinding(): ActivityMainBinding? {
        // Null when the activity is detached, finishing or destroyed.
        return getAliveActivity()?.binding as ActivityMainBinding?
    }

    /**
     * When not expired, hides the guide and stops the countdown. Otherwise it shows the guide and
     * clears any countdown through showDailyFreeStatus(null). Then, when a token exists, it
     * replaces any pending request with a new status request whose callback gets this fragment.
     */
    fun refreshDailyFreeStatus() {
        val bind = binding ?: return
        if (!isDailyFreeExpired()) {
            clearDailyFreeCountdown()
            bind.dailyFreeGuide.visibility = View.GONE
            return
        }
        bind.dailyFreeGuide.visibility = View.VISIBLE
        showDailyFreeStatus(null)
        if (!UserPrefs.hasToken()) return
        dailyFreeCall?.cancel()
        dailyFreeCall = HttpUtils.createService(ApiService::class.java).getDailyFreeStatus().also {
            it.enqueue(ConnectCallbacks(this, 1))
        }
    }

    fun showDailyFreeStatus(result: DailyFreeStatusResult?) {
        val bind = binding ?: return
        // Expiry is checked again because the response can arrive after the membership state
        // changed.
        if (!isDailyFreeExpired()) {
            clearDailyFreeCountdown()
            bind.dailyFreeGuide.visibility = View.GONE
            return
        }
        bind.dailyFreeGuide.visibility = View.VISIBLE
        val remainSeconds = result?.remainSeconds ?: 0L
        if (remainSeconds > 0L) {
            clearDailyFreeCountdown()
            val current = binding
            if (current != null) {
                current.dailyFreeCountdown.visibility = View.VISIBLE
                // Runs on the main thread with the binding captured at start. 3725 seconds show
                // "01:02:05", then drop by one each second. At zero it calls
                // refreshDailyFreeStatus, which asks the server again.
                countdownJob = lifecycleScope.launch(Dispatchers.Main) {
                    var remaining = remainSeconds
                    while (isActive && remaining > 0L) {
                        current.dailyFreeCountdown.text = String.format(
                            Locale.ROOT,
                            "%02d:%02d:%02d",
                            remaining / 3600L,
                            remaining % 3600L / 60L,
                            remaining % 60L
                        )
                        delay(1000L)
                        remaining--
                    }
                    refreshDailyFreeStatus()
                }
            }
        } else {
            // A missing result or zero seconds left means no countdown is shown.
            clearDailyFreeCountdown()
        }
    }

    fun resetAutoOutboundSelection() {
        runCatching {
            // Status and the saved config are read on the calling thread before the IO coroutine
            // starts.
            val status = (activity as MainActivity?)?.statusLiveData?.value
            val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            val config = prefs.getString("config", "")
            GlobalScope.launch(Dispatchers.IO) {
                // Keeps the cache only while the service runs and the config has a selector
                // holding a urltest member; in every other case the cache files are deleted.
                if (status == ServiceStatus.Started && findUrlTestSelection(config) != null) return@launch
                deleteCacheFiles()
            }
        }.onFailure {
            Log.w("ConnectFragment", "reset auto outbound selection skipped", it)
        }
    }

    fun applyDialogWidth(dialog: AlertDialog) {
        // Screen width minus a 36 dp margin, capped at 420 dp. At 1080 px and density 3 this is
        // 1080 − 108 = 972 px, under the 1260 px cap; at 2000 px and density 2 it is 1928, capped
        // to 840.
        var width = resources.displayMetrics.widthPixels - dpToPx(36).toInt()
        val maxWidth = dpToPx(420).toInt()
        if (width > maxWidth) {
            width = maxWidth
        }
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showNotification(notices: List<User.Notice>, jumpHandler: () -> Unit) {
        val b = binding ?: return

        b.notificationContent.visibility = View.VISIBLE
        b.notificationBar.visibility = View.VISIBLE
        b.notificationIcon.setImageResource(2131230976)

        // notices[0] throws on an empty list; onCreateView only calls this with a non-empty one.
        val first = notices[0]
        binding?.let { bn ->
            bindNotificationRow(bn.notificationRow1, bn.notificationTitle1, bn.jumpButton, first, 0)
            bn.notificationRow1.visibility = View.VISIBLE
            bn.notificationRow1.translationY = 0f
            bn.notificationRow1.alpha = 1f

            // Row two is hidden and reset, and the index returns to 0, so rotation starts again
            // from the first notice.
            bn.notificationRow2.visibility = View.GONE
            bn.notificationRow2.translationY = 0f
            bn.notificationRow2.alpha = 1f
            notificationIndex = 0
        }

        // The whole bar runs the caller's handler, which picks the notice at notificationIndex.
        b.notificationBar.setOnClickListener {
            jumpHandler()
        }
    }

    fun showConnecting() {
        val b = binding ?: return
        val ctx = context ?: return
        b.connecting.text = getString(2131886257)
        b.connecting.setTextColor(ContextCompat.getColor(ctx, 2131099835))
        b.startButtonHint.text = getString(2131886257)
        b.startButtonHint.setTextColor(ContextCompat.getColor(ctx, 2131099835))
        b.startButton.contentDescription = getString(2131886257)
        b.connectionStateView.setConnectionState(ConnectionState.CONNECTING)
        // The mode toggle stays disabled while connecting; showConnected and showDisconnected
        // enable it again.
        getMainBinding()?.toolbarModeToggle?.isEnabled = false

        b.startButtonIcon.setImageResource(2131231574)
        b.startButtonIcon.setColorFilter(ContextCompat.getColor(ctx, 2131099833))
        hideNodes()
    }

    /**
     * Leaves the state view alone; the Started observer sets CONNECTED right after calling this.
     */
    fun showConnected() {
        val b = binding ?: return
        val ctx = context ?: return
        b.connecting.text = getString(R.string.connect_state_connected)
        b.connecting.setTextColor(ContextCompat.getColor(ctx, 2131099835))
        b.startButtonHint.text = getString(R.string.connect_state_connected)
        b.startButtonHint.setTextColor(ContextCompat.getColor(ctx, 2131099835))
        b.startButton.contentDescription = getString(R.string.connect_state_connected)
        getMainBinding()?.toolbarModeToggle?.isEnabled = true

        b.startButtonIcon.setImageResource(2131231573)
        b.startButtonIcon.setColorFilter(ContextCompat.getColor(ctx, 2131099833))
    }

    fun maybeShowNewUserGuide() {
        if (!isAdded) return
        val bind = binding ?: return
        val stateView = bind.connectionStateView
        // wait until the connect button has been measured
        if (stateView.width <= 0 || stateView.height <= 0) {
            OneShotPreDrawListener.add(stateView) { maybeShowNewUserGuide() }
            return
        }
        // A guide already showing only hides the start-button guide.
        if (childFragmentManager.findFragmentByTag("NewUserGuideDialog") != null) {
            hideStartButtonGuide()
            return
        }
        val now = System.currentTimeMillis()
        val rule = newUserGuideRule
        // Whether or not the dialog is shown, every path ends with the start-button guide hidden.
        if (PopupFrequencyChecker.shouldShowPopup(rule, now)) {
            PopupHelper.showDialogOncePerRule(this, rule, "NewUserGuideDialog") { createNewUserGuideDialog() }
            hideStartButtonGuide()
            return
        }
        hideStartButtonGuide()
    }

    // this opens the notice details; type "4" is an update notice
    fun showNotificationDetail(notice: User.Notice) {
        // A detail dialog already showing blocks a second one.
        if (childFragmentManager.findFragmentByTag("notification_detail_dialog") != null) return
        if (notice.noticeType.trim() == "4") {
            val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            val settingsJson = prefs.getString("settings", "")
            // Gson returns null for empty JSON, so missing settings fall through to the notice's
            // own link.
            val appSettings: User.AppSettings? = Gson().fromJson(settingsJson, User.AppSettings::class.java)
            // The stored update URL wins over the notice link. When both are blank nothing is
            // shown, yet the method still returns here.
            val noticeLink = appSettings?.updateUrl?.takeIf { it.isNotBlank() }
                ?: notice.actionLink.takeIf { it.isNotBlank() }
            noticeLink?.let { link ->
                updateManager.showUpdate(
                    link,
                    notice.noticeTitle.ifBlank { "发现新版本" },
                    notice.noticeContent,
                    notice.actionLink
                )
            }
            return
        }
        val popType = notice.noticeType.trim()
        // The icon depends on the notice type, and types "1" and "3" also get the wider 1.5 width
        // ratio.
        val iconRes = when (popType) {
            "1" -> 2131230987
            "3" -> 2131230989
            else -> 2131230988
        }
        val title = notice.noticeTitle.ifBlank { "通知详情" }
        val widthType = notice.noticeType.trim()
        IllustratedDialogs.newInstance(
            iconRes,
            title,
            notice.noticeContent,
            "知道了",
            "notification_detail_dialog_result",
            widthRatio = if (widthType != "1" && widthType != "3") 1.0f else 1.5f
        ).show(childFragmentManager, "notification_detail_dialog")
    }

    fun showDisconnected() {
        val b = binding ?: return
        val ctx = context ?: return
        b.connecting.text = getString(2131887273)
        b.connecting.setTextColor(ContextCompat.getColor(ctx, 2131099836))
        b.startButtonHint.text = getString(2131887273)
        b.startButtonHint.setTextColor(ContextCompat.getColor(ctx, 2131099836))
        b.startButton.contentDescription = getString(2131887273)
        b.connectionStateView.setConnectionState(ConnectionState.DISCONNECTED)
        getMainBinding()?.toolbarModeToggle?.isEnabled = true

        // Re-enables the button that toggleConnection disabled.
        b.startButton.isEnabled = true
        b.startButtonIcon.setImageResource(2131231574)
        b.startButtonIcon.setColorFilter(ContextCompat.getColor(ctx, 2131099834))

        // Refreshes the expiry text visibility, since its contents may have changed while
        // connected.
        updateExpireVisibility()
        hideNodes()

        b.logBtn.visibility = View.GONE

        // stop the command client while disconnected
        proxyController.stop()
    }

    fun toggleConnection() {
        // Disabled at once to block double taps; showDisconnected or the Started observer
        // re-enables it.
        binding?.startButton?.isEnabled = false
        val editor = UserPrefs.getConfigPrefs().edit()
        editor.putBoolean("guest_first_connect", true)
        // commit writes synchronously, so the flag is stored before any request goes out.
        editor.commit()

        when ((activity as MainActivity?)?.statusLiveData?.value) {
            ServiceStatus.Stopped -> {
                showConnecting()
                if (binding != null && (activity as MainActivity?) != null) {
                    val service = HttpUtils.createService(ApiService::class.java)
                    // Passed by reference so ConnectCallback can read the chosen group when the
                    // config arrives.
                    val selectedGroupRef = Ref.ObjectRef<User.Group?>()
                    selectedGroupRef.element = UserPrefs.getDefaultGroup()
                    val savedMode = UserPrefs.getMainPrefs().getString("mode", null)
                    // A missing or empty saved mode falls back to "Rule".
                    val mode = if (savedMode.isNullOrEmpty()) "Rule" else savedMode
                    val group = selectedGroupRef.element
                    // Without a group or with an empty id no request is sent and the screen
                    // returns to disconnected.
                    if (group != null && group.id.length != 0) {
                        service.getGroupConfigV3(group.id, mode, DeviceIdentity.getOrCreateDeviceUuid(), "3.1.1", 1)
                            .enqueue(ConnectCallback(this, selectedGroupRef))
                    } else {
                        showDisconnected()
                    }
                }
            }

            ServiceStatus.Started -> {
                // The close broadcast goes only to this app's own package.
                AppContextHolder.context.sendBroadcast(
                    Intent("com.solredex.pk.SERVICE_CLOSE")
                        .setPackage(AppContextHolder.context.packageName)
                )
            }

            else -> Unit
        }
    }

    // the group's config is saved; show the group (the caller then asks for the VPN service)
    fun connectWithGroup(group: User.Group?) {
        showCountryGroup(group)
    }

    fun startExpireJob() {
        try {
            // Cancels the previous loop so each call restarts it rather than adding a second one.
            expireJob?.cancel()
        } catch (e: Exception) {
        }
        expireJob = null
        val bind = binding ?: return
        expireJob = lifecycleScope.launch(Dispatchers.Main) {
            // Stops once a different binding replaces the captured one, so a loop from an old view
            // ends on its own.
            while (isActive && binding === bind) {
                val userInfo = runCatching { UserPrefs.getCurrentUser() }.getOrNull()
                if (userInfo != null) {
                    updateExpireText(
                        if (userInfo.isExpire) getString(2131886348)
                        else "${TimeUnit.MILLISECONDS.toDays(userInfo.remainTime)}天"
                    )
                }
                delay(60_000L)
            }
        }
    }

    /**
     * Works with no job running; it then just blanks and hides the countdown text.
     */
    fun clearDailyFreeCountdown() {
        try {
            countdownJob?.cancel()
        } catch (e: Exception) {
        }
        countdownJob = null
        binding?.dailyFreeCountdown?.apply {
            text = ""
            visibility = View.GONE
        }
    }

    fun updateExpireText(remain: String) {
        // The toolbar expiry card is cleared on every update; only the in-page text shows expiry
        // from here on.
        clearToolbarExpireCard()
        val bind = binding ?: return
        if (remain.isBlank()) {
            bind.expireText.text = ""
            bind.expireText.visibility = View.INVISIBLE
            return
        }
        val label = if (remain == getString(2131886348)) {
            getString(2131886348)
        } else {
            "还剩${remain}到期"
        }
        val fullText = "$label  去续费"
        // The link covers the three characters of the trailing action word; indexOf finds its
        // first occurrence in the built text.
        val linkStart = fullText.indexOf("去续费")
        val linkEnd = linkStart + 3
        val linkColor = Color.parseColor("#FFE28A00")
        val spannable = SpannableString(fullText)
        spannable.setSpan(NavigationLinkSpan(this, linkColor), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The whole text takes the link colour, while only the link part gets the underline and
        // the click span.
        spannable.setSpan(ForegroundColorSpan(linkColor), 0, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(UnderlineSpan(), linkStart, linkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        bind.expireText.text = spannable
        // LinkMovementMethod makes the click span react to taps, and the transparent highlight
        // hides the pressed tint.
        bind.expireText.movementMethod = LinkMovementMethod.getInstance()
        bind.expireText.highlightColor = Color.TRANSPARENT
        bind.expireText.setOnClickListener {
            findNavController().navigate(R.id.nav_task)
        }
        updateExpireVisibility()
    }

    fun showCountryGroup(group: User.Group?) {
        val bind = binding ?: return
        // No group shows the automatic placeholder and hides the node line.
        if (group == null) {
            bind.countryGroupIcon.text = "◎"
            bind.countryGroupTitle.text = "自动节点"
            bind.countryGroupNode.text = ""
            bind.countryGroupNode.visibility = View.GONE
            return
        }
        val icon = group.icon.trim().takeIf { !it.isBlank() } ?: "◎"
        // Splits on the first "·" with any spaces around it, so "Japan · Tokyo" yields
        // ["Japan","Tokyo"].
        val nameParts = Regex("\\s*\u00b7\\s*").split(group.groupName.trim(), 2)
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        // A saved default node wins. Otherwise the part after "·" is used: "Japan · Tokyo" with
        // nothing saved shows "Tokyo". Automatic labels are shown under one fixed title.
        var nodeName = prefs.getString("Groups_def_node", null)?.trim()?.takeIf { !it.isBlank() }
            ?: nameParts.getOrNull(1)?.trim()
            ?: ""
        if (AutoSelectUtils.isAutoNodeLabel(nodeName)) {
            nodeName = "自动节点"
        }
        val title = if (!nodeName.isBlank()) nodeName else "自动节点"
        bind.countryGroupIcon.text = icon
        bind.countryGroupTitle.text = title
        bind.countryGroupNode.text = ""
        bind.countryGroupNode.visibility = View.GONE
    }

    fun updateExpireVisibility() {
        val bind = binding ?: return
        val expireText = bind.expireText
        // INVISIBLE rather than GONE, so the text keeps its layout space when empty.
        expireText.visibility = if (!expireText.text.isNullOrBlank()) View.VISIBLE else View.INVISIBLE
    }

    fun hideNodes() {
        val bind = binding ?: return
        bind.nodesContainer.visibility = View.GONE
        bind.nodesVipBadge.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate so the listeners outlive view recreation; both dialog results
        // open the task screen.
        childFragmentManager.setFragmentResultListener(
            "daily_free_expired_dialog",
            this
        ) { _, _ ->
            findNavController().navigate(R.id.nav_task)
        }
        childFragmentManager.setFragmentResultListener(
            "daily_free_available_dialog",
            this
        ) { _, _ ->
            findNavController().navigate(R.id.nav_task)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(2131623938, menu)
        super.onCreateOptionsMenu(menu, inflater)
        val accentColor = ContextCompat.getColor(requireContext(), 2131099841)
        // Tints the guide item's icon with the accent colour.
        menu.findItem(2131296871)?.applyIconTint(ColorStateList.valueOf(accentColor))
        val notice = menu.findItem(2131296872)
        notice?.prepareActionItem()
        // The notice item gets a custom button, and taps are forwarded to onOptionsItemSelected so
        // both paths act alike.
        notice?.let { item ->
            val button = ImageButton(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(dpToPx(72).toInt(), dpToPx(44).toInt())
                minimumWidth = 0
                minimumHeight = 0
                setPadding(dpToPx(0).toInt(), dpToPx(0).toInt(), dpToPx(14).toInt(), dpToPx(0).toInt())
                setBackgroundColor(Color.TRANSPARENT)
                setImageResource(2131231043)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                contentDescription = item.title
                setOnClickListener {
                    onOptionsItemSelected(item)
                }
            }
            item.actionView = button
        }
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        val settingsJson = prefs.getString("settings", "")
        val settings: User.AppSettings? = Gson().fromJson(settingsJson, User.AppSettings::class.java)
        // The notice item shows only when the stored settings have onlineSwitch on; missing or
        // empty settings hide it.
        if (settings != null && settings.onlineSwitch) {
            notice?.isVisible = true
        } else {
            notice?.isVisible = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflated = FragmentConnectBinding.inflate(inflater, container, false)
        // binding and updateManager are set first because the steps below use both.
        binding = inflated
        updateManager = ContentPresenter(this)
        getMainBinding()?.let { mainBinding ->
            mainBinding.container.setBackgroundResource(2131230874)
            mainBinding.appbarLayout.setBackgroundColor(Color.TRANSPARENT)
            mainBinding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        }

        if (pendingNotices.isNotEmpty()) {
            val notices = pendingNotices
            if (notices.isEmpty()) {
                hideNotification()
            } else {
                currentNotices = notices
                showNotification(notices) {
                    notices.getOrNull(notificationIndex % notices.size)?.let { showNotificationDetail(it) }
                }
                // Any earlier rotator is removed before the new one is scheduled, so only one
                // cycles the notices.
                notificationRotator?.let { mainHandler.removeCallbacks(it) }
                val rotator = NotificationRotator(this, notices)
                notificationRotator = rotator
                mainHandler.postDelayed(rotator, notificationHideDelayMs)
            }
        }

        setHasOptionsMenu(true)

        if ((activity as MainActivity?) != null) {
            val bind = binding
            if (bind != null) {
                bind.startButton.setOnClickListener(ConnectClickListener(this, 0))
                bind.notificationClose.setOnClickListener { hideNotification() }
                bind.guideMenuEntry.visibility = View.GONE

                // sync toolbar mode
                val savedMode = UserPrefs.getMainPrefs().getString("mode", null)?.takeIf { !it.isBlank() }
                checkToolbarMode(savedMode ?: "Rule")
                // Unchecks and code-driven changes are ignored. A user choice is saved as the
                // mode, and the auto outbound cache is reset. ModeToggleListener is attached as a
                // second listener for the same events.
                getMainBinding()?.toolbarModeToggle?.let { toggle ->
                    toggle.isEnabled = true
                    toggle.clearOnButtonCheckedListeners()
                    toggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
                        if (!isChecked || modeUpdating) return@addOnButtonCheckedListener
                        val mode = if (checkedId == 2131298033) "Global" else "Rule"
                        UserPrefs.getMainPrefs().edit().putString("mode", mode).apply()
                        resetAutoOutboundSelection()
                    }
                    toggle.addOnButtonCheckedListener(ModeToggleListener(this))
                }

                showCountryGroup(UserPrefs.getDefaultGroup())

                val root = bind.root
                // After the first layout pass the overlay is raised above its siblings, but only
                // while the root is still attached.
                OneShotPreDrawListener.add(root) {
                    if (root.isAttachedToWindow) bind.guideOverlay.bringToFront()
                }

                bind.countryGroups.setOnClickListener {
                    findNavController().navigate(R.id.menu_output)
                }
                bind.logBtn.setOnClickListener {
                    findNavController().navigate(R.id.menu_log)
                }

                bind.nodes.setOnClickListener(ConnectClickListener(this, 1))

                bind.guideOverlay.visibility = View.VISIBLE
                bind.guideHintBubble.visibility = View.GONE
                bind.guideHintPointer.visibility = View.GONE
                bind.taskGuide.visibility = View.VISIBLE
                // The daily-free guide is shown only while the membership counts as expired.
                bind.dailyFreeGuide.visibility = if (!isDailyFreeExpired()) View.GONE else View.VISIBLE
                bind.freeActivityGuide.visibility = View.GONE
                bind.toolboxGuide.visibility = View.GONE
                bind.dailyFreeGuide.setOnClickListener {
                    findNavController().navigate(R.id.nav_task)
                }
                bind.freeActivityGuide.setOnClickListener(null)
                bind.toolboxGuide.setOnClickListener(null)

                // load the group nodes
                if (binding != null) {
                    val service = HttpUtils.createService(ApiService::class.java)
                    val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                    val mode = prefs.getString("mode", null)?.takeIf { !it.isBlank() } ?: "Rule"
                    service.getGroupNodes(mode, DeviceIdentity.getOrCreateDeviceUuid(), "3.1.1").enqueue(ConnectGroupCallback(this))
                }

                HttpUtils.createService(ApiService::class.java).getUserNotice().enqueue(NoticeCallback(this))

                val version = UserPrefs.getAppSettings()?.version
                // Checks for an update only when the server version compares greater than "v3.1.1"
                // and an update URL is stored.
                if (!version.isNullOrEmpty() && VersionComparator.compareVersions(version, "v3.1.1") == 1) {
                    val updateUrl = UserPrefs.getAppSettings()?.updateUrl
                    if (updateUrl != null) {
                        updateManager.checkUpdate(updateUrl)
                    }
                }

                HttpUtils.createService(ApiService::class.java).getUserInfo().enqueue(UserInfoCallback(this))
                refreshDailyFreeStatus()
            }
        }

        val mainActivity = activity as MainActivity?
        if (mainActivity != null) {
            // Bound to viewLifecycleOwner, so it is removed with the view. Started starts the
            // command client, shows the log button and applies a pending node once; any other
            // status besides Stopped shows connecting.
            mainActivity.statusLiveData.observe(viewLifecycleOwner) { status ->
                when (status) {
                    ServiceStatus.Stopped -> showDisconnected()
                    ServiceStatus.Started -> {
                        val b = binding ?: return@observe
                        showConnected()
                        b.connectionStateView.setConnectionState(ConnectionState.CONNECTED)
                        b.startButton.isEnabled = true
                        proxyController.start()
                        b.logBtn.visibility = View.VISIBLE
                        // The node stored before connecting is selected once the core runs.
                        selectedNode?.let { node ->
                            selectedNode = null
                            lifecycleScope.launch { applyPendingNodeSelection(this@ConnectFragment, node) }
                        }
                    }
                    else -> showConnecting()
                }
                // Every status change re-checks the daily-free state.
                refreshDailyFreeStatus()
            }
        }

        // The guide check waits 350 ms so the layout can settle first.
        binding?.root?.postDelayed({ maybeShowNewUserGuide() }, 350L)

        return inflated.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the command client first. Toggle listeners are then cleared and the toolbar
        // navigation restored, so the shared activity views keep no references to this fragment.
        proxyController.stop()
        val mainActivity = getAliveActivity()
        if (mainActivity != null) {
            getMainBinding()?.let { mainBinding ->
                mainBinding.toolbarModeMenu.visibility = View.GONE
                mainBinding.toolbarModeToggle.clearOnButtonCheckedListeners()
                mainBinding.toolbar.setNavigationOnClickListener {
                    mainActivity.onBackPressedDispatcher.onBackPressed()
                }
            }
        }

        // Jobs, the pending request, the countdown and the rotator are all stopped before binding
        // is nulled, so none of them later touches a destroyed view.
        try {
            expireJob?.cancel()
        } catch (e: Exception) {
        }
        expireJob = null
        dailyFreeCall?.cancel()
        dailyFreeCall = null
        clearDailyFreeCountdown()
        binding?.taskGuide?.visibility = View.GONE

        binding?.guideOverlay?.visibility = View.GONE
        binding?.startButtonGuide?.animate()?.cancel()
        notificationRotator?.let { mainHandler.removeCallbacks(it) }
        notificationRotator = null
        binding?.guideHintBubble?.animate()?.cancel()
        binding?.guideHintPointer?.animate()?.cancel()
        binding?.guideHintBubble?.visibility = View.GONE
        binding?.guideHintPointer?.visibility = View.GONE

        getMainBinding()?.let { mainBinding ->
            mainBinding.container.background = null
            mainBinding.appbarLayout.setBackgroundColor(Color.TRANSPARENT)
            mainBinding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        }

        // Nulled last so the cleanup above can still reach the views.
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The menu entry shows the guide directly, without the frequency rule used by
            // maybeShowNewUserGuide.
            2131296871 -> {
                PopupHelper.showDialogFragment(
                    this,
                    "NewUserGuideDialog"
                ) { createNewUserGuideDialog() }
                true
            }

            2131296872 -> {
                // The new state is saved at once, but the visibility change is posted to the
                // view's queue.
                val expanded = !notificationExpanded
                view?.post {
                    binding?.notificationContent?.visibility = if (expanded) View.VISIBLE else View.GONE
                }
                notificationExpanded = expanded
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        val mainActivity = activity as MainActivity?
        if (mainActivity != null) {
            (mainActivity.binding!! as ActivityMainBinding).root.post {
                mainActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
            }
        }
        // Re-applies the transparent toolbar and background on each resume.
        getMainBinding()?.let { mainBinding ->
            mainBinding.container.setBackgroundResource(2131230874)
            mainBinding.appbarLayout.setBackgroundColor(Color.TRANSPARENT)
            mainBinding.toolbar.setBackgroundColor(Color.TRANSPARENT)
        }
        hideNodes()
        getMainBinding()?.let { mainBinding ->
            val toolbar = mainBinding.toolbar
            toolbar.title = ""
            toolbar.navigationIcon = null
            toolbar.setNavigationContentDescription(null)
            mainBinding.toolbarModeMenu.visibility = View.VISIBLE
            val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            val savedMode = prefs.getString("mode", null)?.takeIf { !it.isBlank() }
            checkToolbarMode(savedMode ?: "Rule")
        }
        getMainBinding()?.toolbarModeToggle?.let { toggle ->
            toggle.isEnabled = true
            // Listeners are cleared before being added again, so repeated resumes do not stack
            // duplicates.
            toggle.clearOnButtonCheckedListeners()
            toggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (!isChecked || modeUpdating) return@addOnButtonCheckedListener
                val mode = if (checkedId == 2131298033) "Global" else "Rule"
                UserPrefs.getMainPrefs().edit().putString("mode", mode).apply()
                resetAutoOutboundSelection()
            }
            toggle.addOnButtonCheckedListener(ModeToggleListener(this))
        }
        // Restarts the expiry loop each resume and refreshes the menu so onlineSwitch is read
        // again.
        startExpireJob()
        (activity as MainActivity?)?.invalidateOptionsMenu()
        refreshDailyFreeStatus()
        binding?.root?.postDelayed({ maybeShowNewUserGuide() }, 350L)
    }

    /**
     * Maps a mode name to a toggle button: " GLOBAL " picks the global button, while null or any
     * other text picks the other one.
     */
    fun checkToolbarMode(mode: String?) {
        if (binding == null) return
        modeUpdating = true
        try {
            val toggle = getMainBinding()?.toolbarModeToggle ?: return

            val buttonId = if (mode?.trim()?.lowercase(Locale.ROOT) == "global") 2131298033 else 2131298036

            // only check when the selection differs, so the listener is not triggered needlessly
            if (toggle.checkedButtonId != buttonId) {
                toggle.check(buttonId)
            }
        } finally {
            // Reset in finally, so an early return or exception still re-enables user handling.
            modeUpdating = false
        }
    }

    fun bindNotificationRow(row: View, title: TextView, jumpAction: TextView, notice: User.Notice, index: Int) {
        title.text = notice.noticeTitle

        jumpAction.text = Html.fromHtml("<u>查看</u>", Html.FROM_HTML_MODE_LEGACY)
        jumpAction.visibility = View.VISIBLE
        // The notice is looked up by index at click time, so after hideNotification the link does
        // nothing.
        jumpAction.setOnClickListener {
            currentNotices?.getOrNull(index)?.let { showNotificationDetail(it) }
        }

        // Only the jump text reacts to taps; the row itself does not.
        row.isClickable = false
    }

    /**
     * Drops the notices and stops rotation before hiding the content.
     */
    fun hideNotification() {
        currentNotices = null
        notificationRotator?.let { mainHandler.removeCallbacks(it) }
        notificationRotator = null
        binding?.notificationContent?.visibility = View.GONE
    }

    // passes the connect button and mode toggle positions to the guide overlay
    fun createNewUserGuideDialog(): NewUserGuideDialogFragment {
        val stateView: View? = binding?.connectionStateView
        val stateLocation = IntArray(2)
        // An unmeasured view leaves its values as NaN, which the guide dialog receives as is.
        val stateReady = stateView != null && stateView.width > 0 && stateView.height > 0
        if (stateReady) {
            stateView!!.getLocationOnScreen(stateLocation)
        }
        val centerX = if (stateReady) stateView!!.width / 2.0f + stateLocation[0] else Float.NaN
        val centerY = if (stateReady) {
            // With a 300×300 view at (100,500) and density 3, the centre is (250, 650 − 9 = 641)
            // and the radius is 300 × 0.36 = 108.
            stateView!!.height / 2.0f + stateLocation[1] - resources.displayMetrics.density * 3.0f
        } else {
            Float.NaN
        }
        val radius = if (stateReady) minOf(stateView!!.width, stateView.height) * 0.36f else Float.NaN

        val modeView: View? = getMainBinding()?.toolbarModeToggle
        val modeLocation = IntArray(2)
        // The mode toggle's screen bounds are likewise NaN until it has a size.
        val modeReady = modeView != null && modeView.width > 0 && modeView.height > 0
        if (modeReady) {
            modeView!!.getLocationOnScreen(modeLocation)
        }
        val modeLeft = if (modeReady) modeLocation[0].toFloat() else Float.NaN
        val modeTop = if (modeReady) modeLocation[1].toFloat() else Float.NaN
        val modeRight = if (modeReady) modeLocation[0].toFloat() + modeView!!.width else Float.NaN
        val modeBottom = if (modeReady) modeLocation[1].toFloat() + modeView!!.height else Float.NaN

        val fragment = NewUserGuideDialogFragment()
        val args = Bundle()
        args.putFloat("connect_center_x", centerX)
        args.putFloat("connect_center_y", centerY)
        args.putFloat("connect_radius", radius)
        args.putFloat("mode_left", modeLeft)
        args.putFloat("mode_top", modeTop)
        args.putFloat("mode_right", modeRight)
        args.putFloat("mode_bottom", modeBottom)
        fragment.arguments = args
        return fragment
    }

    fun getAliveActivity(): MainActivity? {
        val mainActivity = activity as MainActivity? ?: return null
        // A finishing or destroyed activity counts as absent, so callers skip work on it.
        if (!mainActivity.isFinishing && !mainActivity.isDestroyed) {
            return mainActivity
        }
        return null
    }

    /**
     * Converts dp to pixels without rounding: at density 2.75, 36 dp gives 99.0.
     */
    fun dpToPx(dp: Int): Float = resources.displayMetrics.density * dp
}
