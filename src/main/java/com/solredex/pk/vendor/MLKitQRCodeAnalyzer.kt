/*
 * Runs CameraX frames through an ML Kit barcode scanner, passing the first barcode found to one
 * handler and scan errors to another. A failure makes analyze close and skip frames for the next
 * 5000 ms. Every frame is closed, either on an early return or when the scan task completes.
 */
package com.solredex.pk.vendor

import app.handlers.QrResultHandler

import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class MLKitQRCodeAnalyzer(
    private val onSuccess: QrResultHandler,
    private val onFailure: QrResultHandler
) :
    ImageAnalysis.Analyzer {
    private var lastFailureTime: Long = 0

    @Volatile
    private var recentlyFailed = false

    private val barcodeScanner = BarcodeScanning.getClient()

    override fun analyze(image: ImageProxy) {
        // Closing frames that lack a media image lets the camera keep delivering frames.
        if (image.getImage() == null) { image.close(); return }

        val now = System.currentTimeMillis()
        // Example: after a failure at 1000 ms, frames up to 5999 ms are skipped, and a frame at
        // 6000 ms clears the flag and is scanned.
        if (recentlyFailed && now - lastFailureTime < 5000) {
            Log.d("MLKitQRCodeAnalyzer", "throttled analysis since error occurred in previous pass")
            image.close()
            return
        } else {
            recentlyFailed = false
        }

        val request = InputImage.fromMediaImage(
            image.getImage()!!, image.getImageInfo().getRotationDegrees()
        )

        barcodeScanner.process(request)
            .addOnSuccessListener { barcodes ->
                // The result is a list of barcodes; if there is more than one, only the first one is taken.
                val barcode = barcodes?.firstOrNull()
                // An empty or null list yields null, so frames without a barcode call no handler.
                if (barcode != null) {
                    onSuccess.handle(barcode)
                }
            }
            .addOnFailureListener { exception ->
                Log.e(
                    "MLKitQRCodeAnalyzer",
                    "failed to process qr code",
                    exception
                )
                lastFailureTime = System.currentTimeMillis()
                recentlyFailed = true
                onFailure.handle(exception)
            }
            .addOnCompleteListener { image.close() }
    }
}
