/*
 * Wraps a ZXing LuminanceSource in a new g_2, exposed as a one-argument function.
 */
package app.handlers

import com.google.zxing.LuminanceSource
import v2.g_2

object DecoderSourceRef : Function1<LuminanceSource, g_2> {
    override fun invoke(p1: LuminanceSource): g_2 {
        return g_2(p1)
    }
}
