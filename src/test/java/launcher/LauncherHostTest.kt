package launcher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import chat.ChatTestHost.idle
import com.solredex.pk.ui.MainHost
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.salesiqembed.ZohoSalesIQ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
/** Job 33: the app's start brings the chat SDK up, whose launcher shows on the app's screens. */
@Config(sdk = [35])
class LauncherHostTest {

    /** A screen of the host app. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_App_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(View(this))
        }
    }

    @Test
    fun launcherShowsOnTheAppsFirstScreenAndOpensTheHome() {
        val host = MainHost()
        try {
            val activity = host.start()
            idle()
            val launcher = LauncherHost.current
            assertNotNull("the app's start shows the chat launcher", launcher)
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            assertTrue(launcher!!.binding.root.parent === content)
            assertEquals(View.VISIBLE, launcher.binding.root.visibility)

            launcher.binding.toggleFab.baseFab.performClick()
            idle()
            val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className }.toList()
            assertTrue(started.toString(), SalesIQActivity::class.java.name in started)
        } finally {
            host.stop()
        }
    }

    @Test
    fun launcherHidesWhenTheHostHidesIt() {
        ZohoSalesIQ.showLauncher(true)
        Robolectric.buildActivity(HostActivity::class.java).setup()
        idle()
        ZohoSalesIQ.showLauncher(false)
        idle()
        assertEquals(View.GONE, LauncherHost.current!!.binding.root.visibility)
    }
}
