package app.consent

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.ApiServer
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import profile.store.Defaults
import java.time.Duration

/**
 * The data-privacy consent comes up when the main screen first opens, before any connect; it
 * can only be agreed to with the box ticked, and the stored agreement keeps it from coming back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ConsentOnStartTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppSetup.startDevice("7d21f0b6c9a84e53")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun consentIsAskedAtFirstStartAndItsAnswerKept() {
        val splash = AppSetup.runSplash()
        val next = shadowOf(splash).nextStartedActivity
        assertFalse(consented())

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val dialog = waitForConsentDialog()
        assertNotNull("the consent is asked when the main screen opens", dialog)
        val confirm = dialog!!.findViewById<TextView>(R.id.data_privacy_confirm_action)!!
        // Without the box ticked nothing is agreed to.
        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        assertFalse(consented())

        dialog.findViewById<CheckBox>(R.id.data_privacy_confirm)!!.performClick()
        confirm.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue("the agreement is stored for the connect button", consented())
        // The settings store is written on the IO dispatcher.
        val deadline2 = System.currentTimeMillis() + 10_000
        while (runBlocking(Dispatchers.IO) { Defaults.showConsentOnStart } && System.currentTimeMillis() < deadline2) {
            Thread.sleep(50)
        }
        assertFalse(runBlocking(Dispatchers.IO) { Defaults.showConsentOnStart })

        // The next start asks no more.
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertNull(waitForConsentDialog(timeoutMs = 3_000))
    }

    private fun consented() = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        .getBoolean("data_privacy_consent_confirmed", false)

    /** The consent is checked on the IO dispatcher and shown on the main thread: run both until it shows. */
    private fun waitForConsentDialog(timeoutMs: Long = 20_000): Dialog? {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.findViewById<CheckBox>(R.id.data_privacy_confirm) != null }
                ?.let { return it }
            Thread.sleep(30)
        }
        return null
    }
}
