package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import java.io.FileOutputStream

/** Captures what a view shows, for sharing a screenshot in the chat. */
object ScreenshotHelper {

    /**
     * Draws [view] down to [bottom] pixels into a PNG in the app's cache and returns the file, or
     * null when the view has no size yet or the file cannot be written.
     */
    @JvmStatic
    fun takeScreenshot(view: View, bottom: Int): File? {
        val width = view.width
        val height = bottom.coerceAtMost(view.height)
        if (width <= 0 || height <= 0) return null
        return runCatching {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val directory = File(view.context.cacheDir, "siq_screenshots").apply { mkdirs() }
            val file = File(directory, "screenshot_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
            file
        }.onFailure { LiveChatUtil.log(it) }.getOrNull()
    }
}
