/*
 * Hosts the account security screen: it paints the status bar, app bar and toolbar in one header
 * colour and sends taps on the credential and recovery cards to listeners indexed 0 and 1.
 * saveImageToGallery writes a bitmap as a PNG to the shared Pictures collection. On Android 10 and
 * later it goes through MediaStore, and on older versions through a plain file plus a media scan,
 * asking for write permission first where needed. drawFittedText shrinks text until it fits a
 * fixed box, then draws it.
 */
package com.solredex.pk.ui.system

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat

import com.google.android.material.appbar.MaterialToolbar
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityAccountSecurityBinding
import com.solredex.pk.ui.shared.AbstractActivity

import app.person.actions.AccountResultCallback
import app.person.actions.AccountSecurityClickListener

import unnamed.MessageType
import unnamed.ToastHelper

import java.io.File
import java.io.FileOutputStream

class AccountSecurityActivity : AbstractActivity<ActivityAccountSecurityBinding>() {
    /**
     * Holds the bitmap that could not be written while the storage permission request is
     * outstanding; only the pre-Android 10 path sets it.
     */
    var pendingBitmap: Bitmap? = null
    /**
     * Both launchers are created as property initializers, so registration happens during
     * construction, before the activity is started, as the Activity Result API requires; they
     * share one callback type and differ only by the index 0 or 1.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        AccountResultCallback(this, 0)
    )
    val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AccountResultCallback(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.account_security)

        val headerColor = ContextCompat.getColor(this, R.color.account_security_header)
        window.statusBarColor = headerColor
        // Light status-bar appearance gives dark icons, matching the black_1 title and navigation
        // icon set on the toolbar below.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        findViewById<View?>(R.id.appBarLayout)?.setBackgroundColor(headerColor)
        findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            setBackgroundColor(headerColor)
            setTitleTextColor(ContextCompat.getColor(context, R.color.black_1))
            navigationIcon?.setTint(ContextCompat.getColor(context, R.color.black_1))
        }

        binding!!.credentialCard.setOnClickListener(AccountSecurityClickListener(this, 0))
        binding!!.recoveryCard.setOnClickListener(AccountSecurityClickListener(this, 1))
    }

    /**
     * Truncates rather than rounds: 3 dp at density 2.75 gives 8.25 and returns 8.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun saveImageToGallery(bitmap: Bitmap) {
        // MediaStore inserts on Android 10 and later need no write permission, so only older
        // versions check it; the request returns early and nothing is saved in this call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            pendingBitmap = bitmap
            permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }

        val filename = "brightwing-credential-" + System.currentTimeMillis() + ".png"
        var outputUri: Uri? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // IS_PENDING 1 hides the entry from other apps while bytes are written, and
                // setting it back to 0 afterwards publishes it.
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Brightwing")
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                outputUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                // A failed insert becomes an exception here, so control reaches the catch below
                // with outputUri still null and nothing to delete.
                val uri = outputUri ?: error("Unable to create gallery file")
                contentResolver.openOutputStream(uri).use { outputStream ->
                    check(outputStream != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
                }
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                contentResolver.update(uri, values, null, null)
            } else {
                val albumDir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "Brightwing",
                )
                check(albumDir.exists() || albumDir.mkdirs())
                val imageFile = File(albumDir, filename)
                FileOutputStream(imageFile).use { outputStream ->
                    check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
                }
                // Without the scan the new file would not appear in the gallery until the device
                // rescans storage.
                MediaScannerConnection.scanFile(this, arrayOf(imageFile.absolutePath), arrayOf("image/png"), null)
            }
            showMessage(R.string.success_check_image_saved, MessageType.SUCCESS)
        } catch (e: Exception) {
            // On Android 10 and later a row may already exist after the insert, so it is deleted
            // rather than left empty or pending.
            outputUri?.let { contentResolver.delete(it, null, null) }
            showMessage(R.string.error_check_save_image_failed, MessageType.ERROR)
        }
    }

    fun showMessage(messageRes: Int, type: MessageType) {
        ToastHelper.show(this, getString(messageRes), type)
    }

    companion object {

        /**
         * Lays the text out 872 px wide from size 34 and lowers the size by 1 while the layout is
         * taller than 68 px, stopping at 18, so at most 16 rebuilds run. For example, text that
         * fits only at 30 is tried at 34, 33, 32 and 31, then drawn at 30. The caller's paint
         * keeps the final size, and save and restore confine the 104 px offset to this drawing.
         */
        @JvmStatic
        fun drawFittedText(
            canvas: Canvas,
            text: String,
            paint: TextPaint,
            top: Float,
        ) {
            var textSize = 34f
            paint.textSize = textSize
            var layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, 872)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setIncludePad(false)
                .build()
            // Shrink the text step by step until the layout fits the available height
            while (textSize > 18f && layout.height > 68) {
                textSize -= 1f
                paint.textSize = textSize
                layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, 872)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setIncludePad(false)
                    .build()
            }

            canvas.save()
            canvas.translate(104f, top)
            layout.draw(canvas)
            canvas.restore()
        }

        const val defaultCode = 0
    }
}
