/*
 * Hosts the app's main screen: a navigation host with a bottom bar and an app bar, plus the
 * controls that start the VPN service and react to its alerts. onCreate styles the system bars,
 * wires the nav graph and tab clicks, connects ServiceStartupManager, restarts the service when
 * Defaults.startedByUser is set, handles the launch intent, places the SalesIQ launcher and may
 * start a periodic purchase-recovery check. A start runs requestStartService, then the
 * notification permission, then startService, then VpnService.prepare, then either prepareLauncher
 * or startupManager.startService. Failures come back through onServiceAlert, whose dialogs loop
 * back into the same path. Destination changes drive updateNavigationUi and
 * checkPurchaseRecoveryStatus, whose flags are shared with MainCallback and the bind reminder.
 */
package com.solredex.pk.ui

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.Application
import com.solredex.pk.R
import com.solredex.pk.database.Profile
import com.solredex.pk.databinding.ActivityMainBinding
import com.solredex.pk.entity.User
import com.solredex.pk.ui.profile.NewProfileActivity
import com.solredex.pk.ui.shared.AbstractActivity
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.zoho.salesiqembed.ZohoSalesIQ
import app.util.AppContextHolder
import common.errorDialogBuilder
import constant.AlertType
import app.service.ServiceStatus
import core.AppContext
import app.util.ContextUtils
import app.ui.util.UrlLauncher
import app.ui.util.WindowInsetsHelper
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.ProfileContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import launcher.LauncherProperties
import main.PrepareVpnContract
import app.crash.GuestBindReminder
import app.dispatch.MainCallback
import app.dispatch.PreferenceStartCoroutine
import coroutines.CoroutineLauncher
import prefs.PermissionFlags
import app.crash.UserPrefs
import profile.store.Defaults
import profile.store.ProfileRepository
import profile.store.ProfileSettings
import profiles.ProfileSourceType
import service.ServiceStartupManager
import service.ServiceStateListener
import java.io.File
import java.util.Date

/**
 * Acts as its own ServiceStateListener: startupManager is built with this activity as listener, so
 * status changes and alerts arrive through onServiceStatusChanged and onServiceAlert.
 */
class MainActivity : AbstractActivity<ActivityMainBinding>(), ServiceStateListener {

    /**
     * Assigned in onCreate from the NavHostFragment; checkPurchaseRecoveryStatus tests
     * isInitialized before reading it.
     */
    lateinit var navController : NavController

    // Destinations that hide the bottom navigation
    private val hiddenBottomNavDestinations = setOf(
        2131296936, 2131296930, 2131296935, 2131296924, 2131296937, 2131296938,
        2131296926, 2131296934, 2131296939, 2131296933, 2131296927, 2131298096
    )

    // Destinations that hide the app bar
    private val hiddenAppBarDestinations = setOf(2131296936, 2131296930, 2131296935, 2131296924)

    /**
     * Last app-bar state applied; updateNavigationUi rebuilds the app-bar layout only when a
     * destination's state differs from this.
     */
    private var appBarHidden = false
    /**
     * Whether the bottom bar shows; a hidden-to-shown change fades the content in, and onResume
     * passes this to the SalesIQ launcher so the launcher appears only alongside the bar.
     */
    private var bottomNavVisible = true
    /** Set once a purchase-recovery offer is shown; no further offer or bind reminder follows. */
    var recoveryDialogShowing = false
    /**
     * True while a recovery-status request is in flight; set just before enqueueing so repeated
     * destination changes or timer ticks do not send another.
     */
    var recoveryStatusRequested = false
    /**
     * False after onCreate and after each onStop; the next onResume shows the launcher once and
     * sets it, so later resumes skip that step.
     */
    private var showLauncherOnResume = false
    /**
     * True while the bind reminder dialog is up; blocks a second reminder and is cleared by the
     * dialog's dismiss listener.
     */
    var bindReminderShown = false
    /** An order submitted from this screen is waiting for the server's answer. */
    var pendingFlag = false
    /** The removed-device dialog is showing; cleared when it is dismissed. */
    var pendingRedirect = false
    /**
     * Loop of recovery checks, started in onCreate only when the stored interval is at least 10000
     * ms, and cancelled in onDestroy.
     */
    private var intervalJob: Job? = null
    /**
     * Set by the action dialog's app-settings button; checkVpnPermissionResult clears it on the
     * first resume that is at least 300 ms later.
     */
    var vpnPermissionPending = false
    /**
     * Becomes true once consent is found after returning from settings, so later resumes do not
     * start the service again.
     */
    var vpnPermissionHandled = false
    /**
     * elapsedRealtime at the moment the app-settings button was tapped; checkVpnPermissionResult
     * measures the 300 ms gap from it.
     */
    var vpnPermissionRequestTime = 0L
    private var reminderJob: Job? = null
    /**
     * connect in onCreate and disconnect in onDestroy bracket its use; startService sends the
     * actual start request through it.
     */
    private val startupManager = ServiceStartupManager(this, this, true)
    /**
     * Starts at Stopped; written with postValue, so status callbacks from any thread reach
     * main-thread observers.
     */
    val statusLiveData = MutableLiveData(ServiceStatus.Stopped)

    /**
     * The callback ignores the result, so the service starts whether or not notification
     * permission was granted.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            startService()
        }

    /**
     * Only a grant on API 29 or later leads on to the background-location prompt; a denial ends
     * the flow without a message.
     */
    val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted && Build.VERSION.SDK_INT >= 29) {
                showBackgroundLocationDialog()
            }
        }

    /**
     * A grant re-enters requestStartService, which checks notifications again before starting.
     */
    val backgroundLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                requestStartService()
            }
        }

    /**
     * Result of the system VPN consent screen: a grant starts the service, a denial shows the
     * retry and settings dialog.
     */
    val prepareLauncher =
        registerForActivityResult(PrepareVpnContract()) { granted ->
            if (granted) {
                startService()
            } else {
                showActionDialog()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // --- 状态栏样式控制 ---
        val apiVersion = Build.VERSION.SDK_INT
        if (apiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        
        // Android 11+ 让内容延伸到系统栏下方
        if (apiVersion >= Build.VERSION_CODES.R) {
            WindowInsetsHelper.disableFitSystemWindows(window)
        } else {
            // 对于Android 11以下版本使用旧方法
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = 
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        
        // 设置状态栏图标为深色（适用于白色背景的页面）
        val isLight = true
        @Suppress("DEPRECATION")
        run {
            val window = window
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = isLight
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val insetsController2 = WindowCompat.getInsetsController(window, window.decorView)
                insetsController2.isAppearanceLightNavigationBars = isLight
            }
        }
        
        // 获取状态栏高度并设置给顶部的tab栏
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // The height comes from the platform's status_bar_height dimen; if that resource is
        // missing the id is 0 and no top padding is added.
        val statusBarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        
        // Pads only the top of the app bar, by the status bar height, keeping its other padding,
        // so its content sits below the bar the window now draws under.
        binding!!.appbarLayout.setPadding(
            binding!!.appbarLayout.paddingLeft,
            statusBarHeight,
            binding!!.appbarLayout.paddingRight,
            binding!!.appbarLayout.paddingBottom
        )
        
        // 顶部tab栏保持原有高度
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.appbarLayout) { view, insets ->
            view.updateLayoutParams<ViewGroup.LayoutParams> {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            insets
        }

        // The pages keep clear of the bottom bar's real height: its labels and the system bar's
        // inset it pads itself with.
        binding!!.bottomNavContainer.addOnLayoutChangeListener { bar, _, _, _, _, _, _, _, _ ->
            val content = binding!!.mainContentContainer
            // Skips a zero height and a padding that already matches, so the posted update does
            // not repeat on every layout pass; posting moves the padding change out of the running
            // layout.
            if (bar.height > 0 && content.paddingBottom != bar.height) {
                content.post { content.updatePadding(bottom = bar.height) }
            }
        }
        
        // The cast throws if the fragment under that id is missing or not a NavHostFragment.
        val navHost = supportFragmentManager.
        findFragmentById(2131296915) as NavHostFragment
        navController = navHost.navController

        val graphId = R.navigation.mobile_navigation
        navController.setGraph(graphId)
        // Every destination change asks for a recovery check; the check itself returns unless the
        // activity is resumed and on navigation_ws.
        navController.addOnDestinationChangedListener { _, _, _ ->
            checkPurchaseRecoveryStatus()
        }

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.navigation_ws,
                R.id.navigation_notification,
                R.id.navigation_dashboard
            )
        )

        setupActionBarWithNavController(navController, appBarConfiguration)
        binding!!.navView.let {
            it.setupWithNavController(navController)
            
            // Replaces the selection listener set by setupWithNavController, so every tab click
            // goes through the navigation below.
            it.setOnItemSelectedListener(
                com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener { item ->
                    when (item.itemId) {
                        R.id.navigation_ws -> {
                            // Only navigate if not already on this page
                            if (navController.currentDestination?.id != R.id.navigation_ws) {
                                // Each tab pops back to navigation_ws, saving the state it leaves
                                // and restoring its own, so tabs keep separate back stacks;
                                // single-top avoids duplicate entries.
                                navController.navigate(R.id.navigation_ws, null, androidx.navigation.NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setRestoreState(true)
                                    .setPopUpTo(R.id.navigation_ws, false, true)
                                    .build())
                            }
                            true
                        }
                        R.id.navigation_notification -> {
                            if (navController.currentDestination?.id != R.id.navigation_notification) {
                                navController.navigate(R.id.navigation_notification, null, androidx.navigation.NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setRestoreState(true)
                                    .setPopUpTo(R.id.navigation_ws, false, true)
                                    .build())
                            }
                            true
                        }
                        R.id.navigation_dashboard -> {
                            // Only signed-in users reach the dashboard. Without a token the
                            // promotion page is shown, and returning false leaves the dashboard
                            // item unselected in the bottom bar.
                            if (UserPrefs.isLogin()) {
                                navController.navigate(R.id.navigation_dashboard, null, androidx.navigation.NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setRestoreState(true)
                                    .setPopUpTo(R.id.navigation_ws, false, true)
                                    .build())
                                true
                            } else {
                                // Signed-out users are shown the promotion page instead
                                if (navController.currentDestination?.id != R.id.navigation_promotion) {
                                    navController.navigate(R.id.navigation_promotion, null, androidx.navigation.NavOptions.Builder()
                                        .setLaunchSingleTop(true)
                                        .setRestoreState(true)
                                        .setPopUpTo(R.id.navigation_ws, false, true)
                                        .build())
                                }
                                false
                            }
                        }
                        else -> {
                            // For other menu items, navigate normally
                            navController.navigate(item.itemId, null, androidx.navigation.NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setRestoreState(true)
                                .setPopUpTo(R.id.navigation_ws, false, true)
                                .build())
                            true
                        }
                    }
                }
            )
            
            // Reselecting the current tab does nothing
            it.setOnItemReselectedListener { }
        }

        // Toggle bottom navigation and app bar based on destination
        navController.addOnDestinationChangedListener { _, destination, _ ->
            updateNavigationUi(destination.id)
        }
        
        // Set initial state
        updateNavigationUi(navController.currentDestination?.id ?: R.id.navigation_ws)

        // Connect to the service
        startupManager.connect()

        // Reads the stored flag on the IO dispatcher, then moves back to the main thread to start
        // the service when the user had left it running.
        lifecycleScope.launch(Dispatchers.IO) {
            if (Defaults.startedByUser) {
                withContext(Dispatchers.Main) {
                    requestStartService()
                }
            }
        }

        // The data-privacy consent, when the stored setting asks for it at start.
        CoroutineLauncher.launch(lifecycleScope, Dispatchers.IO, null, PreferenceStartCoroutine(this, null), 0)

        // Passes the launch intent through the same handling as later intents, so an app opened by
        // a profile link or file shows the import prompt.
        onNewIntent(intent)

        // Add SalesIQ floating chat
        val launcherProperties = LauncherProperties(2)
        AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE)
        val application = Application.application
        if (application.screenWidth == 0) {
            // A width or height of 0 means the screen has not been measured yet, so measureScreen
            // runs first.
            application.measureScreen()
        }
        var launcherX = application.screenWidth
        val application1 = Application.application
        if (application1.screenHeight == 0) {
            application1.measureScreen()
        }
        val screenHeight = application1.screenHeight
        // Places the launcher 200 px in from the right edge and screenHeight / 2 - 200 above the
        // bottom of AppContext.screenSize; e.g. on a 1080 x 2400 screen x = 880, the offset is
        // 1000 and y = 2400 - 1000 = 1400.
        launcherX -= 200
        launcherProperties.x = launcherX
        val launcherOffset = screenHeight / 2 - 200
        launcherProperties.y = AppContext.screenSize().y - launcherOffset
        ZohoSalesIQ.setLauncherProperties(launcherProperties)
       
        ZohoSalesIQ.showLauncher(false) // initially hiding the launcher button
        // Keeps it hidden until the first onResume shows it according to bottomNavVisible.
        showLauncherOnResume = false
        
        // 从本地存储读取设置
        val appContext = AppContextHolder.context
        // A missing key yields an empty string, for which Gson returns null, so settings and
        // intervalTime are read null-safely.
        val sharedPreferences = appContext.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS)
        val settingsJson = sharedPreferences.getString("settings", "")
        val gson = com.google.gson.Gson()
        val settings = gson.fromJson(settingsJson, User.AppSettings::class.java)
        val intervalTime = settings?.intervalTime
        // A missing interval or one under 10000 ms leaves the periodic check off; e.g. 30000 waits
        // 30 s, checks, and repeats every 30 s.
        if(intervalTime != null && intervalTime >= 10000)
        {
            // The scope is not tied to the lifecycle, so onDestroy cancels the job.
            intervalJob = CoroutineScope(Dispatchers.Main).launch {
                while (isActive) {
                    delay(intervalTime.toLong())
                    checkPurchaseRecoveryStatus()
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops both loops before disconnecting from the service, and calls super last.
        intervalJob?.cancel()
        reminderJob?.cancel()
        startupManager.disconnect()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data ?: return
        if (intent.action == "com.solredex.pk.SERVICE_OPEN_URL") {
            UrlLauncher.open(this, uri.toString())
            return
        }
        if (uri.scheme == "canary" && uri.host == "import-remote-profile") {
            val profile = try {
                // A link that fails to parse shows an error dialog and stops.
                Libbox.parseRemoteProfileImportLink(uri.toString())
            } catch (e: Exception) {
                errorDialogBuilder(e).show()
                return
            }
            MaterialAlertDialogBuilder(this).setTitle(2131886374)
                .setMessage(getString(2131886375, profile.name, profile.host))
                .setPositiveButton(2131886848) { _, _ ->
                    startActivity(
                        Intent(this, NewProfileActivity::class.java)
                            .putExtra(NewProfileActivity.EXTRA_IMPORT_NAME, profile.name)
                            .putExtra(NewProfileActivity.EXTRA_IMPORT_URL, profile.url),
                    )
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else if (intent.action == Intent.ACTION_VIEW) {
            try {
                // A null stream returns without a message; failures to read or decode land in the
                // catch below.
                val data = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
                val content = Libbox.decodeProfileContent(data)
                MaterialAlertDialogBuilder(this).setTitle(2131886372)
                    .setMessage(getString(2131886373, content.name))
                    .setPositiveButton(2131886848) { _, _ ->
                        lifecycleScope.launch {
                            // importProfile suspends, so the button starts it in lifecycleScope.
                            importProfile(content)
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            } catch (e: Exception) {
                errorDialogBuilder(e).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        @Suppress("DEPRECATION")
        run {
            val window = window
            val insetsController = WindowCompat.getInsetsController(window, window.decorView)
            // Reapplies the dark status and navigation bar icons that onCreate set.
            insetsController.isAppearanceLightStatusBars = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val insetsController2 = WindowCompat.getInsetsController(window, window.decorView)
                insetsController2.isAppearanceLightNavigationBars = true
            }
        }
        // Runs on every resume, so coming back from the app settings page continues a VPN start
        // the dialog began.
        checkVpnPermissionResult()
        if (!showLauncherOnResume) {
            showLauncherOnResume = true
            // Posting moves the launcher call after the resume work; bottomNavVisible keeps it
            // hidden on screens without the bottom bar.
            binding!!.root.post {
                ZohoSalesIQ.showLauncher(bottomNavVisible)
            }
        }
    }

    override fun onStop() {
        // Lets the next onResume show the launcher again.
        showLauncherOnResume = false
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Handle the navigation up action
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onServiceStatusChanged(status: ServiceStatus) {
        // postValue delivers on the main thread, so status callbacks from other threads can update
        // observers.
        statusLiveData.postValue(status)
    }

    override fun onServiceAlert(type: AlertType, message: String?) {
        // Any alert clears startedByUser, so onCreate will not restart the service at next launch,
        // and reports Stopped before choosing a dialog.
        Defaults.startedByUser = false
        statusLiveData.postValue(ServiceStatus.Stopped)
        when (type) {
            AlertType.VPN_NOT_NULL -> showActionDialog()
            AlertType.REQUEST_VPN_PERMISSION_31 -> {
                // The dialog cannot be dismissed outside its buttons; the positive one opens app
                // settings.
                MaterialAlertDialogBuilder(this).setTitle(2131886847)
                    .setMessage(2131886846)
                    .setPositiveButton(2131886850) { _, _ ->
                        openAppSettings()
                    }.setNegativeButton(2131886201, null).setCancelable(false).show()
            }

            AlertType.REQUEST_LOCATION_PERMISSION_29 -> {
                // Asks for fine location first; when already held, goes straight to the
                // background-location prompt on API 29 or later.
                if (!ContextUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    val locationMessage = Html.fromHtml(getString(2131886597), 0)
                    MaterialAlertDialogBuilder(this).setTitle(2131886598)
                        .setMessage(locationMessage)
                        .setPositiveButton(2131886848) { _, _ ->
                            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }.setNegativeButton(2131886842, null)
                        .setCancelable(false).show()
                } else if (Build.VERSION.SDK_INT >= 29) {
                    showBackgroundLocationDialog()
                }
            }

            else -> {
                // Remaining alert types get a one-button dialog; the failure types use the message
                // passed in as the body.
                val builder = MaterialAlertDialogBuilder(this)
                builder.setPositiveButton(2131886848, null)
                when (type) {
                    AlertType.VPN_NOT_NULL -> {
                        builder.setMessage(getString(2131887059))
                    }

                    AlertType.REQUEST_VPN_PERMISSION_31 -> {
                        builder.setTitle(2131886847)
                        builder.setMessage(2131886846)
                    }

                    AlertType.NO_CONFIG_AVAILABLE -> {
                        builder.setMessage(getString(2131887057))
                    }

                    AlertType.START_COMMAND_SERVER_FAILED -> {
                        builder.setTitle(getString(2131887062))
                        builder.setMessage(message)
                    }

                    AlertType.CREATE_SERVICE_FAILED -> {
                        builder.setTitle(getString(2131887060))
                        builder.setMessage(message)
                    }

                    AlertType.START_SERVICE_FAILED -> {
                        builder.setTitle(getString(2131887063))
                        builder.setMessage(message)
                    }

                    else -> {}
                }
                builder.show()
            }
        }
    }

    /**
     * Type 0 becomes a local profile, type 1 shows a dialog and returns without saving, type 2
     * becomes a remote profile with its URL and update settings; any other type keeps the default
     * from ProfileSettings. The config text is then written to a file and the row inserted with
     * its path.
     */
    suspend fun importProfile(content: ProfileContent) {
        val typedProfile = ProfileSettings()
        val profile = Profile(name = content.name, typed = typedProfile)
        // The store turns down queries on the main thread.
        profile.userOrder = withContext(Dispatchers.IO) { ProfileRepository.getNextUserOrder() }
        when (content.type) {
            0 -> {
                typedProfile.type = ProfileSourceType.Local
            }

            1 -> {
                MaterialAlertDialogBuilder(this).setTitle(2131886344)
                    .setMessage(2131886369)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
                return
            }

            2 -> {
                typedProfile.type = ProfileSourceType.Remote
                typedProfile.remoteUrl = content.remotePath
                typedProfile.autoUpdate = content.autoUpdate
                typedProfile.autoUpdateInterval = content.autoUpdateInterval
                // Date takes the value as milliseconds since the epoch.
                typedProfile.lastUpdated = Date(content.lastUpdated)
            }
        }
        val configDirectory = File(filesDir, "configs")
        // mkdirs has no effect when the directory already exists.
        configDirectory.mkdirs()
        // The file is named by the user order; e.g. order 3 writes filesDir/configs/3.json.
        val configFile = File(configDirectory, "${profile.userOrder}.json")
        configFile.writeText(content.config)
        typedProfile.path = configFile.path
        // Insertion comes last, so the row is stored only after its config file has been written.
        withContext(Dispatchers.IO) { ProfileRepository.insert(profile) }
    }

    fun showBindReminder() {
        // Shows only while the activity is alive and resumed, no recovery offer is up, no reminder
        // is already showing, and GuestBindReminder approves the current user.
        if (!isFinishing && !isDestroyed
            && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !recoveryDialogShowing
            && !bindReminderShown && GuestBindReminder.shouldShowGuestBindReminder(UserPrefs.getCurrentUser())
        ) {
            // Records the showing before the dialog appears; the positive button navigates to
            // bindEmailFragment.
            GuestBindReminder.recordGuestBindReminder()
            bindReminderShown = true
            val dialog = MaterialAlertDialogBuilder(this)
                .setTitle("建议绑定账号")
                .setMessage("您已经购买会员，但还没有绑定邮箱，存在会员遗失风险。")
                .setNegativeButton("下次再说", null)
                .setPositiveButton("去绑定") { _, _ ->
                    navController.navigate(R.id.bindEmailFragment)
                }
                .setOnDismissListener {
                    // Dismissal by either button or by cancelling clears the flag so a later check
                    // can show it again.
                    bindReminderShown = false
                }
                .show()
            // The dialog's buttons exist only after show, so their colours are set afterwards; the
            // safe calls skip a missing button.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                ?.setTextColor(ContextCompat.getColor(this, 2131100537))
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(ContextCompat.getColor(this, 2131100594))
        }
    }

    // Continues the VPN start after the user returns from the permission settings
    fun checkVpnPermissionResult() {
        // Resumes that arrive within 300 ms of tapping the settings button are ignored, so the
        // check runs when the user comes back from settings rather than on an immediate resume.
        // SystemClock.elapsedRealtime is monotonic, so clock changes cannot skew this gap. Once a
        // grant succeeds, vpnPermissionHandled stays true until the app-settings button is used
        // again.
        if (vpnPermissionPending && !vpnPermissionHandled) {
            if (SystemClock.elapsedRealtime() - vpnPermissionRequestTime < 300L) {
                return
            }
            vpnPermissionPending = false
            // A null result means VPN consent is already held, so the start can go on.
            if (VpnService.prepare(this) == null) {
                vpnPermissionHandled = true
                startService()
            } else {
                // Still no consent, so the user gets the same choices again.
                showActionDialog()
            }
        }
    }

    fun checkPurchaseRecoveryStatus() {
        // Signed-out users, and an activity that is finishing or destroyed, never trigger a
        // request.
        if (!isFinishing && !isDestroyed && UserPrefs.isLogin()) {
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return
            }
            // Before navController is set the destination test is skipped; afterwards only
            // navigation_ws lets the request through.
            if (::navController.isInitialized) {
                if (navController.currentDestination?.id != R.id.navigation_ws) {
                    return
                }
            }
            // recoveryStatusRequested blocks overlapping requests until the callback clears it.
            // The callback shows the server's offer, if any, then the bind reminder, which applies
            // its own guards.
            if (!recoveryStatusRequested && !recoveryDialogShowing) {
                recoveryStatusRequested = true
                // The call is queued asynchronously; the answer reaches MainCallback with this
                // activity.
                HttpUtils.createService(ApiService::class.java).getPurchaseRecoveryStatus(true)
                    .enqueue(MainCallback(this, 0))
            }
        }
    }

    fun openAppSettings() {
        // When PermissionFlags.isMiui is set, first tries the permission-editor intent for this
        // uid and package; if starting it throws, falls through to the standard page.
        if (PermissionFlags.isMiui) {
            try {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.putExtra("extra_package_uid", android.os.Process.myUid())
                intent.putExtra("extra_pkgname", packageName)
                startActivity(intent)
                return
            } catch (e: Exception) {
                // Fall back to the system app details page
            }
        }
        try {
            // Opens the application details page for this package; if that also throws, an error
            // dialog shows.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        } catch (e: Exception) {
            errorDialogBuilder(e).show()
        }
    }

    fun showBackgroundLocationDialog() {
        // Not cancellable; the positive button requests ACCESS_BACKGROUND_LOCATION, and a grant
        // continues to requestStartService.
        MaterialAlertDialogBuilder(this).setTitle(2131886598)
            .setMessage(Html.fromHtml(getString(2131886596), 0))
            .setPositiveButton(2131886848) { _, _ ->
                backgroundLocationPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            .setNegativeButton(2131886842, null)
            .setCancelable(false)
            .show()
    }

    /**
     * Builds the dialog by hand: a message over two right-aligned rows of two equal-width buttons,
     * cancel and VPN settings above, app settings and retry below.
     */
    fun showActionDialog() {
        val message = getString(2131887059) + "\n\n" + getString(2131887299)
        val density = resources.displayMetrics.density
        // Sizes are dp scaled by density; e.g. at density 3.0 the padding is 60 px, the button gap
        // 24 px and the row gap 48 px.
        val padding = (20 * density).toInt()
        val buttonSpacing = (8 * density).toInt()
        val rowSpacing = (16 * density).toInt()
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        val messageView = TextView(this)
        messageView.text = message
        val lowerRow = LinearLayout(this)
        lowerRow.orientation = LinearLayout.HORIZONTAL
        lowerRow.gravity = Gravity.END
        // With weightSum 2 and a weight of 1 per button, each button takes half the row.
        lowerRow.weightSum = 2.0f
        val upperRow = LinearLayout(this)
        upperRow.orientation = LinearLayout.HORIZONTAL
        upperRow.gravity = Gravity.END
        upperRow.weightSum = 2.0f
        // Created before the buttons so each click handler can dismiss it.
        val dialog = MaterialAlertDialogBuilder(this).setView(layout).setCancelable(false).create()

        fun createButton(textRes: Int, action: () -> Unit): MaterialButton {
            val button = MaterialButton(this, null, 2130969404)
            button.setText(textRes)
            button.isAllCaps = false
            button.setSingleLine(true)
            button.ellipsize = TextUtils.TruncateAt.END
            // Dismisses first, so an action that ends in a new action dialog does not leave the
            // old one open.
            button.setOnClickListener {
                dialog.dismiss()
                action()
            }
            return button
        }

        val cancelButton = createButton(2131886201) {}
        val retryButton = createButton(2131886849) {
            startService()
        }
        val appSettingsButton = createButton(2131887302) {
            // Arms checkVpnPermissionResult before leaving, so the next resume at least 300 ms
            // later checks consent and continues the start.
            vpnPermissionPending = true
            vpnPermissionHandled = false
            vpnPermissionRequestTime = SystemClock.elapsedRealtime()
            openAppSettings()
        }
        val vpnSettingsButton = createButton(2131887301) {
            // Goes back through requestStartService, so VpnService.prepare shows the system
            // consent screen again when consent is missing.
            requestStartService()
        }
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        val marginParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        // Only the left button of each row gets the end margin that spaces it from its neighbour.
        marginParams.marginEnd = buttonSpacing
        lowerRow.addView(appSettingsButton, marginParams)
        lowerRow.addView(retryButton, params)
        upperRow.addView(cancelButton, marginParams)
        upperRow.addView(vpnSettingsButton, params)
        layout.addView(
            messageView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        layout.addView(
            upperRow,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = rowSpacing
            }
        )
        layout.addView(
            lowerRow,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = rowSpacing
            }
        )
        dialog.show()
    }

    fun requestStartService() {
        // On API 33 or later with notifications off, asks for POST_NOTIFICATIONS first; its
        // callback starts the service whatever the answer.
        if (Build.VERSION.SDK_INT >= 33 && !Application.notificationManager.areNotificationsEnabled()) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
        startService()
    }

    fun startService() {
        // VpnService.prepare runs on IO; back on the main thread a non-null intent opens the
        // consent screen, while null means consent is held and the service starts.
        lifecycleScope.launch(Dispatchers.IO) {
            val prepareIntent = VpnService.prepare(this@MainActivity)
            withContext(Dispatchers.Main) {
                if (prepareIntent != null) {
                    prepareLauncher.launch(prepareIntent)
                } else {
                    // Set just before the start request, so a later launch restarts the service
                    // from onCreate until an alert clears it.
                    Defaults.startedByUser = true
                    startupManager.startService()
                }
            }
        }
    }

    fun updateNavigationUi(destinationId: Int) {
        // E.g. leaving a destination that hides the bar for navigation_ws: fadeIn is true, the
        // content goes transparent, both bars show, and the fade runs at the next draw.
        val hideBottomNav = hiddenBottomNavDestinations.contains(destinationId)
        val showBottomNav = !hideBottomNav
        val hideAppBar = hiddenAppBarDestinations.contains(destinationId)
        // Fade the content in when the bottom navigation comes back
        val fadeIn = !hideBottomNav && !bottomNavVisible
        // Throws if the nav host view is missing from the layout.
        val navHostView: View = binding!!.root.findViewById<View>(2131296915)!!
        if (fadeIn) {
            navHostView.alpha = 0.0f
        }
        bottomNavVisible = showBottomNav
        binding!!.bottomNavContainer.visibility = if (!hideBottomNav) View.VISIBLE else View.GONE
        binding!!.navView.visibility = if (!hideBottomNav) View.VISIBLE else View.GONE
        binding!!.bottomNavContainer.setBackgroundColor(0)
        // Clears any vertical offset left on the content.
        navHostView.translationY = 0.0f
        if (fadeIn) {
            // Waits for the pre-draw after the bar reappears so the fade starts once layout is
            // done; the listener removes itself and runs once.
            val viewTreeObserver = binding!!.root.viewTreeObserver
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    navHostView.animate().alpha(1.0f).start()
                    return true
                }
            })
        } else {
            navHostView.alpha = 1.0f
        }
        // Only a change in app-bar state rebuilds the layout: hiding sets height 0, GONE and no
        // scrolling behavior so the content is not offset below a hidden bar; showing restores
        // WRAP_CONTENT and the behavior and requests insets for the listener set in onCreate.
        if (hideAppBar != appBarHidden) {
            appBarHidden = hideAppBar
            val appbarLayout = binding!!.appbarLayout
            val layoutParams = binding!!.appbarLayout.layoutParams
            layoutParams.height = if (hideAppBar) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
            appbarLayout.layoutParams = layoutParams
            binding!!.appbarLayout.visibility = if (hideAppBar) View.GONE else View.VISIBLE
            val mainContentContainer = binding!!.mainContentContainer
            val params = binding!!.mainContentContainer.layoutParams as CoordinatorLayout.LayoutParams
            params.behavior = if (hideAppBar) null else AppBarLayout.ScrollingViewBehavior()
            mainContentContainer.layoutParams = params
            if (!hideAppBar) {
                ViewCompat.requestApplyInsets(binding!!.appbarLayout)
            }
            binding!!.root.requestLayout()
        }
        // Three destinations get their own colour; all others get 0, which is transparent.
        val toolbarColor = when (destinationId) {
            2131296926 -> ContextCompat.getColor(this, 2131099847)
            R.id.navigation_dashboard -> ContextCompat.getColor(this, 2131100804)
            2131296939 -> ContextCompat.getColor(this, 2131101182)
            else -> 0
        }
        binding!!.appbarLayout.setBackgroundColor(toolbarColor)
        binding!!.toolbar.setBackgroundColor(toolbarColor)
        // The status bar takes the same colour, so it blends with the app bar beneath it.
        window.statusBarColor = toolbarColor
        // The mode menu shows only on navigation_ws.
        binding!!.toolbarModeMenu.visibility = if (destinationId != R.id.navigation_ws) View.GONE else View.VISIBLE
        if (destinationId == R.id.navigation_ws || destinationId == 2131296939) {
            // These two destinations show no title; others keep the label set through
            // setupActionBarWithNavController.
            binding!!.toolbar.title = ""
        }
    }
}
