/*
 * Four shared zero-argument functions, each fixed to an index that chooses what invoke returns: a
 * 24dp pixel size, ToastHelper.create(), a 40dp size as a Float, or AppContext.baseOffset() plus
 * 64dp in pixels.
 */
package app.chat.values

import core.AppContext
import unnamed.ToastHelper
import app.util.DimensionUtils
import kotlin.jvm.internal.Lambda

class ValueProvider private constructor(private val index: Int) : Lambda<Any?>(0), Function0<Any?> {
    companion object {
        @JvmField
        val Chat = ValueProvider(0)

        @JvmField
        val Form = ValueProvider(1)

        @JvmField
        val Messaging = ValueProvider(2)

        @JvmField
        val Saving = ValueProvider(3)
    }

    override fun invoke(): Any? {
        val value: Any = when (index) {
            0 -> {
                DimensionUtils.dpToPx(24)
            }

            1 -> {
                ToastHelper.create()
            }

            2 -> {
                DimensionUtils.dpToPx(40).toFloat()
            }

            else -> {
                // Saving, with index 3, reaches this branch, as would any index other than 0, 1 or
                // 2.
                val maxHeight = DimensionUtils.dpToPx(64)
                AppContext.baseOffset() + maxHeight
            }
        }
        return value
    }
}
