/*
 * Runs the splash start in three steps: it resets the UI on the main dispatcher, runs
 * SplashInitCoroutine on the IO dispatcher, and then either completes the progress bar or routes
 * to login.
 */
package app.dispatch

import android.view.View
import com.solredex.pk.R
import com.solredex.pk.ui.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Returns true only when splashInitCoroutine reports success. On failure or any exception it
 * routes to login, clears loadJob and returns false.
 */
suspend fun SplashActivity.splashInitTask(): Boolean {
            try {
                // 1. Setup UI
                withContext(Dispatchers.Main) {
                    textView.text = getString(R.string.splash_status_title)
                    subTextView.text = getString(R.string.message_network_initializing)
                    hintTextView.text = getString(R.string.message_network_initializing)
                    
                    textView.visibility = View.VISIBLE
                    subTextView.visibility = View.GONE
                    hintTextView.visibility = View.VISIBLE
                    
                    // Hide and disable the retry button
                    retryButton.visibility = View.GONE
                    retryButton.isEnabled = false
        
                    // The previous progress animation is cancelled before progress is set back to
                    // 0, and postStatusUpdate then moves it toward 12 over 160 ms.
                    animator?.cancel()
                    progressBar.progress = 0
                    postStatusUpdate(12, duration = 160L)
                }
        
                // 2. Perform Network Start (Background)
                val success = withContext(Dispatchers.IO) {
                    SplashInitCoroutine(this@splashInitTask).invokeSuspend()
                }
        
                if (!success) {
                     // runOnUiThread makes goToLogin run on the main thread whatever dispatcher
                     // this coroutine resumes on after the IO block.
                     runOnUiThread {
                         goToLogin()
                     }
                     loadJob = null
                     return false
                }
                
                // Complete
                postStatusUpdate(100, duration = 90L)
                // The 100 ms wait is longer than the 90 ms update, giving it time to reach 100
                // before true is returned.
                delay(100) 
                
                return true
        
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the plain failure path above, an exception also sets apiLoaded to false
                // before routing to login.
                apiLoaded = false
                runOnUiThread {
                     goToLogin()
                }
                loadJob = null
                return false
            }
        }
