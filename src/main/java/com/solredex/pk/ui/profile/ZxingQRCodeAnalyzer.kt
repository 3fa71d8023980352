package com.solredex.pk.ui.profile

import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import binarizers.LuminanceDecoderB
import bitmaps.PreferenceEditor
import decoding.CacheDirs
import decoding.DecodeException
import decoding.PixelLuminanceSource
import app.handlers.QrResultHandler
import readers.MessageHelper

class ZxingQRCodeAnalyzer(val onSuccess: QrResultHandler, val onFailure: QrResultHandler) :
    ImageAnalysis.Analyzer {
    private val reader = MessageHelper(28)
    override fun analyze(proxy: ImageProxy) {
        reader.run {
            try {
                proxy.toBitmap().let { bitmap ->
                    val pixels = IntArray(bitmap.width * bitmap.height)
                    // Stride equals the width, so the array holds exactly width × height pixels.
                    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                    PixelLuminanceSource(bitmap.width, bitmap.height, pixels)
                }.also { source -> //先直接解码,如果失败,再转换后重试
                    val result = try {
                        this.decode(PreferenceEditor(LuminanceDecoderB(source)))
                    } catch (e: DecodeException) {
                        try {
                            this.decode(PreferenceEditor(LuminanceDecoderB(CacheDirs(source))))
                        } catch (e: DecodeException) {
                            // Both attempts failing means no code in this frame: onFailure is not
                            // called, only other exceptions reach it.
                            return
                        }
                    }
                    Log.d(TAG, "barcode decode success: ${result.text}")
                    onSuccess.invoke(result.text)
                }
            } catch (e: Exception) {
                onFailure.invoke(e)
            } finally {
                // Runs on every path, including the early return below; CameraX delivers no
                // further frames until the proxy is closed.
                proxy.close()
            }
        }
    }

    companion object {
        private const val TAG = "ZxingQRCodeAnalyzer"
    }
}
