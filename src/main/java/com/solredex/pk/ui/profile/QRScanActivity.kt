package com.solredex.pk.ui.profile

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.handlers.QrResultHandler
import app.handlers.scanResult
import app.handlers.showScanHint
import app.handlers.showToast
import app.util.DialogUtils
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.zxing.BinaryBitmap
import com.google.zxing.InvertedLuminanceSource
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.solredex.pk.R
import com.solredex.pk.databinding.ActivityQrScanBinding
import com.solredex.pk.vendor.MLKitQRCodeAnalyzer
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.launch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scans a QR code with the camera (ZXing, or ML Kit when chosen) or from a picked image, and
 * returns its text as the result's data URI. A profile import link is checked first; with the
 * "credential_recovery" extra any code is returned for the account screen to check.
 */
class QRScanActivity : AppCompatActivity() {

    var binding: ActivityQrScanBinding? = null

    private val credentialRecovery: Boolean
        get() = intent.getBooleanExtra(EXTRA_CREDENTIAL_RECOVERY, false)

    private var analysisExecutor: ExecutorService? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var useMLKit = false

    /** Set once a code is taken, so later frames are dropped. */
    private val resultTaken = AtomicBoolean(false)

    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else showScanHint(this)
    }

    val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scanImage(uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.perapp_scan_qr_code)
        val binding = ActivityQrScanBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    override fun onDestroy() {
        imageAnalysis?.clearAnalyzer()
        analysisExecutor?.shutdown()
        binding = null
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_PICK_IMAGE, Menu.NONE, R.string.perapp_scan_from_image)
        menu.add(Menu.NONE, MENU_USE_MLKIT, Menu.NONE, R.string.perapp_use_mlkit).isCheckable = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_PICK_IMAGE -> {
                pickImage.launch("image/*")
                return true
            }
            MENU_USE_MLKIT -> {
                useMLKit = !item.isChecked
                item.isChecked = useMLKit
                setAnalyzer()
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            val binding = binding ?: return@addListener
            try {
                val provider = future.get()
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.previewView.surfaceProvider)
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                analysisExecutor = Executors.newSingleThreadExecutor()
                imageAnalysis = analysis
                setAnalyzer()
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                binding.progress.visibility = View.GONE
            } catch (e: Exception) {
                Log.w(TAG, "camera unavailable", e)
                binding.progress.visibility = View.GONE
                showToast(this)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun setAnalyzer() {
        val analysis = imageAnalysis ?: return
        val executor = analysisExecutor ?: return
        val onSuccess = QrResultHandler { value ->
            val text = when (value) {
                is Barcode -> value.rawValue
                else -> value.toString()
            }
            if (!text.isNullOrBlank()) runOnUiThread { handleScanResult(text) }
        }
        val onFailure = QrResultHandler { value -> Log.d(TAG, "frame not analyzed", value as? Throwable) }
        analysis.clearAnalyzer()
        analysis.setAnalyzer(
            executor,
            if (useMLKit) MLKitQRCodeAnalyzer(onSuccess, onFailure) else ZxingQRCodeAnalyzer(onSuccess, onFailure),
        )
    }

    private fun scanImage(uri: Uri) {
        lifecycleScope.launch { scanResult(this@QRScanActivity, uri) }
    }

    /**
     * Returns the code's text: for an account recovery as it is, otherwise only an import link;
     * anything else is shown as an error and scanning goes on.
     */
    fun handleScanResult(text: String) {
        if (!credentialRecovery) {
            try {
                Libbox.parseRemoteProfileImportLink(text)
            } catch (e: Exception) {
                if (resultTaken.compareAndSet(false, true)) {
                    DialogUtils.createMessageDialog(this, getString(R.string.perapp_not_import_link))
                        .setOnDismissListener { resultTaken.set(false) }
                        .show()
                }
                return
            }
        }
        if (!resultTaken.compareAndSet(false, true)) return
        setResult(RESULT_OK, Intent().setData(Uri.parse(text)))
        finish()
    }

    companion object {
        private const val TAG = "QRScanActivity"
        const val EXTRA_CREDENTIAL_RECOVERY = "credential_recovery"
        private const val MENU_PICK_IMAGE = 1
        private const val MENU_USE_MLKIT = 2

        /** The request code of the camera permission. */
        @JvmField
        val requestCode = 0x51

        /** The text of the QR code in [bitmap], tried as it is and inverted; null if none. */
        @JvmStatic
        fun decodeQrCode(bitmap: Bitmap): String? {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            val reader = QRCodeReader()
            return try {
                reader.decode(BinaryBitmap(HybridBinarizer(source))).text
            } catch (e: NotFoundException) {
                try {
                    reader.decode(BinaryBitmap(HybridBinarizer(InvertedLuminanceSource(source)))).text
                } catch (e: Exception) {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }
    }
}
