/*
 * Wraps a ZXing LuminanceSource in a new f, exposed as a one-argument function.
 */
package app.handlers

import com.google.zxing.LuminanceSource
import v2.f

object ReaderSourceRef : Function1<LuminanceSource, f> {
    override fun invoke(p1: LuminanceSource): f {
        return f(p1)
    }
}
