package app.crash

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.ApiServer
import com.solredex.pk.Application
import com.solredex.pk.ui.AppSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A crash on any thread is stored on the device before the process ends, and the next start
 * sends it to the API server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CrashReportTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: ApiServer
    private val ended = CopyOnWriteArrayList<Throwable>()
    private val before = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        server = AppSetup.startDevice("5f2b9c0e7d1a4e36")
        // As on a device: the runtime's handler (which ends the process) is in place when the
        // application starts and puts its own in front of it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> ended += e }
        app.onCreate()
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before)
        server.stop()
    }

    private fun storedReports(): List<File> =
        File(app.noBackupFilesDir, "crash-reports").listFiles { f -> f.name.endsWith(".json") }?.toList().orEmpty()

    @Test
    fun aCrashIsStoredAndSentAtTheNextStart() {
        val worker = Thread({ throw IllegalStateException("profile list is empty") }, "profile-loader")
        worker.start()
        worker.join()

        // The crash still ends the process, and is stored first.
        assertEquals("profile list is empty", ended.single().message)
        val stored = storedReports()
        assertEquals(1, stored.size)
        assertTrue(stored[0].readText().contains("java.lang.IllegalStateException"))

        // The next start sends it to the API server and forgets it.
        val splash = AppSetup.runSplash()
        assertTrue(splash.isFinishing)
        val deadline = System.currentTimeMillis() + 30_000
        while (!(server.crashReports().isNotEmpty() && storedReports().isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val received = server.crashReports().single()
        assertEquals("java.lang.IllegalStateException", received.get("exceptionType").asString)
        assertEquals("profile list is empty", received.get("message").asString)
        assertEquals("profile-loader", received.get("thread").asString)
        assertEquals(app.packageName, received.get("packageName").asString)
        assertTrue(received.get("stackTrace").asString.contains("CrashReportTest"))
        assertTrue(storedReports().isEmpty())
    }
}
