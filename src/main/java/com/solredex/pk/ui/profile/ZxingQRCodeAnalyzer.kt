/*
 * Scans CameraX analysis frames for a QR code with ZXing. Each frame becomes a bitmap and
 * luminance source, which is decoded first as-is and then inverted. Decoded text goes to
 * onSuccess, other exceptions go to onFailure, and a frame with no code is dropped silently.
 */
package com.solredex.pk.ui.profile

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import app.handlers.QrResultHandler
import com.google.zxing.BinaryBitmap
import com.google.zxing.InvertedLuminanceSource
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

class ZxingQRCodeAnalyzer(val onSuccess: QrResultHandler, val onFailure: QrResultHandler) :
    ImageAnalysis.Analyzer {
    private val reader = QRCodeReader()
    /**
     * If neither decode finds a code, the return leaves analyze without any callback, but finally
     * still runs; an exception thrown inside onSuccess ends up in onFailure.
     */
    override fun analyze(proxy: ImageProxy) {
        reader.run {
            try {
                proxy.toBitmap().let { bitmap ->
                    val pixels = IntArray(bitmap.width * bitmap.height)
                    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                }.also { source -> //先直接解码,如果失败,再转换后重试
                    val result = try {
                        this.decode(BinaryBitmap(HybridBinarizer(source)))
                    } catch (e: NotFoundException) {
                        try {
                            // The inverted source lets light-on-dark codes decode.
                            this.decode(BinaryBitmap(HybridBinarizer(InvertedLuminanceSource(source))))
                        } catch (e: NotFoundException) {
                            return
                        }
                    }
                    Log.d(TAG, "barcode decode success: ${result.text}")
                    onSuccess.invoke(result.text)
                }
            } catch (e: Exception) {
                onFailure.invoke(e)
            } finally {
                // CameraX delivers no further frames until this one is closed.
                proxy.close()
            }
        }
    }

    companion object {
        private const val TAG = "ZxingQRCodeAnalyzer"
    }
}
