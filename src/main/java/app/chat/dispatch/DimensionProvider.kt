/*
 * Supplies sizes for message view holders. Each instance computes one value per invoke, chosen by
 * kind, and the companion keeps one shared instance for each kind 0–9. Nothing is cached, so every
 * call asks the helpers again.
 */
package app.chat.dispatch

import app.util.DimensionUtils
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder

/** Dimension provider for message view holders. */
class DimensionProvider(val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> DimensionUtils.dpToPx(10)
        // The Int result is only widened to Float.
        1 -> MessagesBaseViewHolder.K().toFloat()
        2 -> DimensionUtils.dpToPx(12)
        3 -> MessagesBaseViewHolder.M().toFloat()
        4 -> DimensionUtils.dpToPx(16)
        5 -> DimensionUtils.dpToPx(20)
        // Any Number is accepted and truncated to Int before widening, so 3.7 becomes 3.0f.
        6 -> (MessagesBaseViewHolder.e0.value as Number).toInt().toFloat()
        7 -> DimensionUtils.dpToPx(8)
        // The first four entries repeat one value and the last four are zero, so c = 6f gives
        // [6,6,6,6,0,0,0,0]. Kind 9 builds the same shape from N().
        8 -> { val c = MessagesBaseViewHolder.L(); floatArrayOf(c, c, c, c, 0.0f, 0.0f, 0.0f, 0.0f) }
        else -> { val c = MessagesBaseViewHolder.N(); floatArrayOf(c, c, c, c, 0.0f, 0.0f, 0.0f, 0.0f) }
    }
    companion object {
        /**
         * The property names do not affect the value, which depends only on the kind passed in.
         */
        val dp10: () -> Any = DimensionProvider(0); val width: () -> Any = DimensionProvider(1)
        val dp12: () -> Any = DimensionProvider(2); val height: () -> Any = DimensionProvider(3)
        val dp16: () -> Any = DimensionProvider(4); val dp20: () -> Any = DimensionProvider(5)
        val elevation: () -> Any = DimensionProvider(6); val dp8: () -> Any = DimensionProvider(7)
        val cornerRadii: () -> Any = DimensionProvider(8); val strokeWidths: () -> Any = DimensionProvider(9)
    }
}
