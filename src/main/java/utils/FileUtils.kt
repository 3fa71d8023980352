package utils

import com.zoho.livechat.android.provider.MobilistenInitProvider
import java.io.File

/** Where the chat keeps the files it writes (transcripts, downloads, captured pictures). */
object FileUtils {
    private const val FOLDER = "salesiq"

    /** The file [fileName] in the chat's own folder of the app's files; the folder is made when missing. */
    @JvmStatic
    fun getFileFromDisk(fileName: String): File {
        val folder = File(MobilistenInitProvider.requireApplicationContext().filesDir, FOLDER)
        if (!folder.exists()) folder.mkdirs()
        return File(folder, File(fileName).name)
    }
}
