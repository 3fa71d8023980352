/*
 * Runs the splash screen: it resets the shared VpnStatusHolder, starts three coroutines in
 * lifecycleScope, and turns the holder's status into what the user sees. updateUi does nothing
 * while the status is LOADING. On READY it opens MainActivity, but only if apiLoaded is set and no
 * earlier start set running, and then it finishes the splash. On ERROR it shows a message and a
 * retry button. startLoading caches one Deferred in loadJob, so repeated calls share a single init
 * task until a retry clears it. updateUi runs on each resume and from goToLogin.
 */
package com.solredex.pk.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.solredex.pk.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.dispatch.LoadState
import app.dispatch.ProgressAnimationRunnable
import app.dispatch.salesIqLauncherLoop
import app.dispatch.splashInitTask
import app.dispatch.splashProbeDisabled
import app.dispatch.splashProbeEnabled
import app.dispatch.VpnStatusHolder
import app.util.ContextUtils

class SplashActivity : AppCompatActivity() {
    lateinit var textView: TextView
    lateinit var subTextView: TextView
    lateinit var hintTextView: TextView
    lateinit var retryButton: Button
    lateinit var progressBar: ProgressBar
    /**
     * Cancelled in onDestroy so it does not outlive the activity.
     */
    var animator: ValueAnimator? = null

    /**
     * Holds the current init task; startLoading returns it instead of starting another.
     */
    var loadJob: Deferred<Boolean>? = null

    /**
     * Gates the jump to MainActivity in updateUi; cleared on create and on retry.
     */
    var apiLoaded = false
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextUtils.withDefaultFontScale(newBase))
    }

    /**
     * Status-bar icons are made dark on all versions, navigation-bar icons only from API 26, and
     * the navigation bar is painted white. It runs again in onResume so the settings are
     * reapplied.
     */
    fun setupSystemBars() {
        val window = window
        val view = window.decorView
        lateinit var controller: WindowInsetsControllerCompat

        controller = WindowCompat.getInsetsController(window, view)
        // 开启黑色状态栏图标
        controller.isAppearanceLightStatusBars = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = WindowCompat.getInsetsController(window, view)
            // 开启黑色导航栏图标
            controller.isAppearanceLightNavigationBars = true
        }
        // 设置导航栏为白
        window.navigationBarColor = Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSystemBars()
        setContentView(R.layout.activity_splash)

        textView = findViewById<TextView>(R.id.textView)!!
        subTextView = findViewById<TextView>(R.id.subTextView)!!
        hintTextView = findViewById<TextView>(R.id.hintTextView)!!
        retryButton = findViewById<Button>(R.id.retryButton)!!
        progressBar = findViewById<ProgressBar>(R.id.progressBar)!!
        // VpnStatusHolder is read statically, so these resets stop values left by an earlier
        // splash from sending this one straight to READY handling.
        apiLoaded = false
        loadJob = null
        VpnStatusHolder.status = LoadState.LOADING
        VpnStatusHolder.running = false
        // Retry goes through splashProbeEnabled, not straight to startLoading.
        retryButton.setOnClickListener {
            lifecycleScope.launch { splashProbeEnabled() }
        }

        lifecycleScope.launch { salesIqLauncherLoop() }

        lifecycleScope.launch { splashProbeDisabled() }
    }

    override fun onDestroy() {
        animator?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setupSystemBars()
        // Re-reads the shared status, so a state reached while paused is acted on when the
        // activity returns.
        updateUi()
    }

    // 底层加载
    fun startLoading(isRetry: Boolean = false): Deferred<Boolean> {
        // For example, two plain calls return the same Deferred, while a call with isRetry true
        // drops the cached one and starts a new splashInitTask.
        if (isRetry) {
            apiLoaded = false
            loadJob = null
            VpnStatusHolder.status = LoadState.LOADING
        }
        if (loadJob != null) {
            return loadJob!!
        }
        return lifecycleScope.async { splashInitTask() }.also {
            loadJob = it
        }
    }

    /**
     * runOnUiThread moves the animation onto the main thread, so callers may be on any thread.
     */
    fun postStatusUpdate(progress: Int, duration: Long) {
        runOnUiThread(ProgressAnimationRunnable(this@SplashActivity, progress, duration))
    }

    fun updateUi() {
        // Stops a late status change from touching views or starting MainActivity after the splash
        // has closed.
        if (isFinishing || isDestroyed) {
            return
        }
        val status = VpnStatusHolder.status
        when (status) {
            // 加载中不更新界面
            LoadState.LOADING -> {}

            LoadState.READY -> {
                // If running is already set, MainActivity was started before, so the splash only
                // closes.
                if (VpnStatusHolder.running) {
                    if (!isFinishing && !isDestroyed) {
                        finish()
                        overridePendingTransition(0, 0)
                    }
                    return
                }
                // 跳到主页
                if (!VpnStatusHolder.running) {
                    if (apiLoaded) {
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        startActivity(intent)
                        // Marks MainActivity as started, so later updateUi calls take the branch
                        // above.
                        VpnStatusHolder.running = true
                        overridePendingTransition(0, 0)
                    } else {
                        Log.e("SplashActivity", "ApiUrl 未加载成功，不进入 Main")
                    }
                }
                // 关闭启动页
                if (!isFinishing && !isDestroyed) {
                    finish()
                    overridePendingTransition(0, 0)
                }
                return
            }

            // Only ERROR shows the retry button, which loads again through splashProbeEnabled.
            LoadState.ERROR -> {
                textView.text = getString(R.string.load_error)
                subTextView.text = getString(R.string.load_check_network_retry)
                textView.visibility = View.VISIBLE
                subTextView.visibility = View.VISIBLE
                hintTextView.visibility = View.GONE
                retryButton.visibility = View.VISIBLE
                retryButton.isEnabled = true
            }
        }
    }

    /**
     * Start-up could not reach the API or sign the device in: the splash shows its error state,
     * whose retry button starts the sign-in again.
     */
    fun goToLogin() {
        VpnStatusHolder.status = LoadState.ERROR
        updateUi()
    }
}
