package util

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter

/** Encodes text as a QR code module matrix of the given size in pixels. */
object QrEncoder {
    fun encode(contents: String, width: Int, height: Int, hints: Map<EncodeHintType, *>?): BitMatrix =
        QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints)
}
