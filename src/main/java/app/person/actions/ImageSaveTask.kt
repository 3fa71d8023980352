/*
 * Downloads an image from a URL into the device's Pictures collection on a background thread, then
 * reports the result on the UI thread. Mode 0 does the download. On success it posts a second
 * instance in mode 1 to the activity's UI thread, and on any exception it posts SaveImageFailure
 * instead. In mode 1 the url field carries the saved file name, not a URL.
 */
package app.person.actions

import android.os.Environment
import android.widget.Toast
import app.dispatch.SaveImageFailure
import app.util.copyStream
import com.solredex.pk.ui.system.TaskFragment
import java.net.URL

class ImageSaveTask private constructor(private val fragment: TaskFragment, private val mode: Int, val url: String) : Runnable {
    // Shows the "saved" toast for the given file name
    constructor(fragment: TaskFragment, url: String) : this(fragment, 1, url)

    // Downloads the image at url into the picture gallery
    constructor(url: String, fragment: TaskFragment) : this(fragment, 0, url)

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    val urlObj = URL(url)
                    val inputStream = urlObj.openStream()
                    // A millisecond timestamp keeps names distinct between saves, giving names
                    // like IMG_<millis>.jpg.
                    val name = "IMG_${System.currentTimeMillis()}.jpg"
                    inputStream.use { _ -> fragment.context?.let {
                        val resolver = it.contentResolver
                        val contentValues = android.content.ContentValues().apply {
                            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name)
                            put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                            put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                        }
                        // insert returns null when the MediaStore row cannot be created. In that
                        // case nothing is written and no toast is shown, though use still closes
                        // the input stream.
                        val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        uri?.let {
                            resolver.openOutputStream(it)!!.use { outputStream ->
                                inputStream.copyStream(outputStream, 1024)
                            }
                            fragment.activity?.runOnUiThread(ImageSaveTask(fragment, name))
                        }
                    } }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Every failure lands here, including a malformed URL, a failed download and
                    // the NullPointerException from a null output stream, and it is posted to the
                    // UI thread.
                    fragment.activity?.runOnUiThread(SaveImageFailure(8, fragment, e))
                }                
            }

            else -> {
                fragment.context?.let {
                    // The toast is shown only while the fragment still has a context.
                    Toast.makeText(it, "保存成功：$url", Toast.LENGTH_SHORT).show()
                }                
            }
        }        
    }
}
