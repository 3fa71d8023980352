package com.solredex.pk.ui.profile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.AppContextHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.nekohasekai.libbox.Libbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The scan screen reads a QR code from a picked image and returns the import link it holds. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRScanImageTest {

    @Test
    fun anImportLinkInAPickedImageIsReturned() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppContextHolder.application = context as Application
        val link = Libbox.generateRemoteProfileImportLink("Work", "https://profiles.example/work.json")
        // A large picture, so it is read down-sampled as a photo of a code would be.
        val size = 2400
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size)
        val picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        for (y in 0 until size) for (x in 0 until size) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File(context.cacheDir, "code.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val scan = Robolectric.buildActivity(QRScanActivity::class.java).setup().get()
        // "Scan from image" in the menu asks for a picture.
        assertTrue(shadowOf(scan).clickMenuItem(1))
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        val deadline = System.currentTimeMillis() + 15_000
        while (!scan.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue("the screen returns the code", scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals(link, shadowOf(scan).resultIntent.data.toString())
    }
}
