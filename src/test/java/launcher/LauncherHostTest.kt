package launcher

import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.util.AppContextHolder
import chat.ChatTestHost.application
import chat.ChatTestHost.idle
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.common.ui.activities.SalesIQActivity
import com.zoho.salesiqembed.ZohoSalesIQ
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LauncherHostTest {

    /** A screen of the host app. */
    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_App_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(View(this))
        }
    }

    @Before
    fun setUp() {
        AppContextHolder.application = application
        ZohoSalesIQ.init(application)
        LauncherHost.register(application)
    }

    @Test
    fun launcherShowsOnTheHostScreenAndOpensTheHome() {
        ZohoSalesIQ.showLauncher(true)
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        idle()
        val launcher = LauncherHost.current
        assertNotNull(launcher)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(launcher!!.binding.root.parent === content)
        assertEquals(View.VISIBLE, launcher.binding.root.visibility)

        launcher.binding.toggleFab.baseFab.performClick()
        idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SalesIQActivity::class.java.name, started.component?.className)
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
