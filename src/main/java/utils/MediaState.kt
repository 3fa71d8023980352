package utils

import android.net.Uri

/** The file the camera was last asked to write a photo into, kept until its result comes back. */
object MediaState {
    /** Content URI handed to the camera as its output; read when the capture result arrives. */
    @JvmField
    @Volatile
    var capturedImageUri: Uri? = null
}
