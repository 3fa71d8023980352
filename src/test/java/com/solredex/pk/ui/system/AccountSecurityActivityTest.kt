package com.solredex.pk.ui.system

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import app.crash.UserPrefs
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.solredex.pk.R
import com.solredex.pk.ui.AppSetup
import com.solredex.pk.ui.MainHost
import com.solredex.pk.ui.profile.QRScanActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.security.MessageDigest

/** Account security: the credential card is saved as an image, and scanning a card signs in its account. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSecurityActivityTest {
    private lateinit var host: MainHost

    @Before
    fun setUp() {
        host = MainHost()
    }

    @After
    fun tearDown() = host.stop()

    private fun call(path: String, token: String?, body: String? = null): JsonObject {
        val request = Request.Builder().url("http://127.0.0.1:${host.server.port()}/prod-api/$path")
        token?.let { request.header("Authorization", "Bearer $it") }
        body?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
        val reply = OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
        return JsonParser.parseString(reply).asJsonObject
    }

    private fun storedToken() = UserPrefs.getMainPrefs().getString("token", null)

    /** The screen as the Me screen's account security row opens it. */
    private fun openScreen(): AccountSecurityActivity {
        host.start()
        host.openMe()
        host.tap("账号安全")
        val opened = shadowOf(host.main).nextStartedActivity
        assertEquals(AccountSecurityActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(AccountSecurityActivity::class.java, opened).setup().get()
        host.idle()
        return activity
    }

    @Test
    fun savesTheCredentialCard() {
        val activity = openScreen()
        val link = call("consumer/info", storedToken()).getAsJsonObject("data").get("link").asString
        val resolver = shadowOf(activity.contentResolver)
        // The first picture this resolver takes.
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)

        AppSetup.tapText(activity.window.decorView, "保存凭证卡片")
        host.idle()
        val dialog = host.tapOnDialog("保存并分享")

        assertTrue("the dialog closes", !dialog.isShowing)
        val insert = resolver.insertStatements.single()
        assertTrue(insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("brightwing-credential-"))
        // The saved picture is the card, and its code carries this account's credential.
        val card = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())
        assertEquals(1080, card.width)
        // The code is drawn unscaled at (220, 280), 640 px square, on the card's white panel.
        val pixels = IntArray(640 * 640)
        card.getPixels(pixels, 0, 640, 220, 280, 640, 640)
        val text = QRCodeReader().decode(
            BinaryBitmap(HybridBinarizer(RGBLuminanceSource(640, 640, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true),
        ).text
        assertEquals(link, Uri.parse(text).getQueryParameter("value"))

        // The action bar's up button shows appcompat's back arrow, not a plain shape, and goes back.
        val up = AppSetup.views(activity.window.decorView)
            .single { it is ImageButton && it.contentDescription == activity.getString(R.string.abc_action_bar_up_description) } as ImageButton
        assertTrue(up.isShown && up.width > 0 && up.drawable != null && up.drawable !is GradientDrawable)
        up.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scannedCardSignsInItsAccount() {
        val activity = openScreen()
        // Another account, the one whose card gets scanned.
        val uid = "a1b2c3d4e5f60718"
        val sign = BigInteger(1, MessageDigest.getInstance("MD5").digest("$uid@${uid.substring(0, 6)}".toByteArray()))
            .toString(16).padStart(32, '0')
        val otherToken = call("consumer/auth/deviceUid", null, """{"device_u_id":"$uid","sign":"$sign"}""")
            .getAsJsonObject("data").get("access_token").asString
        val other = call("consumer/info", otherToken).getAsJsonObject("data")
        val mine = call("consumer/info", storedToken()).getAsJsonObject("data")
        assertTrue(other.get("id").asLong != mine.get("id").asLong)

        AppSetup.tapText(activity.window.decorView, "恢复账号")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QRScanActivity::class.java.name, scan.intent.component!!.className)
        // The scanner hands back the card's text as the result's data link.
        val cardText = "solredex://credential?value=" + Uri.encode(other.get("link").asString)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().setData(Uri.parse(cardText)))

        assertTrue("the screen closes signed in", host.runUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(other.get("id").asLong, call("consumer/info", storedToken()).getAsJsonObject("data").get("id").asLong)
    }
}
