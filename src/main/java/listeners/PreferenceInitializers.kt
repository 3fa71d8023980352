package listeners

import android.net.Uri
import java.io.InputStream

/**
 * What the attachment pickers ask of the chat screen about a picked file: its size in bytes
 * (-1 when unknown) and a stream to read it.
 */
interface PreferenceInitializers {
    fun getFileSize(uri: Uri): Long

    fun openInputStream(temporaryPath: Uri?): InputStream?
}
