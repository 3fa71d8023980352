package app.util

import android.util.TypedValue

/** Converts density-independent pixels to pixels for the application's display. */
object DimensionUtils {
    private fun px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContextHolder.context.resources.displayMetrics)

    @JvmStatic
    fun dpToPx(dp: Int): Int = px(dp.toFloat()).toInt()

    @JvmStatic
    fun dpToPx(dp: Float): Float = px(dp)

    @JvmStatic
    fun toPxInt(dp: Float): Int = px(dp).toInt()

    @JvmStatic
    fun toPx(dp: Int): Float = px(dp.toFloat())
}
