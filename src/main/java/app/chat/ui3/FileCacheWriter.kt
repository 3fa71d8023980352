/*
 * Writes the stream into the cache directory under a name built from fileName and the counter's
 * current value. The written file is stored in fileRef, which the caller shares and reads after
 * write returns.
 */
package app.chat.ui3

import helpers.FileNameHelper
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref

class FileCacheWriter(
    val fileRef: Ref.ObjectRef<File?>,
    val stream: InputStream?,
    val fileName: String?,
    val counter: Ref.LongRef
) {
    suspend fun write() {
        FileNameHelper.getFileName(
            fileName,
            counter.element
        ).also { newFileName ->
            FileNameHelper.writeFileToCacheDirectory(stream, newFileName).also { file ->
                fileRef.element = file
            }
        }
    }

}
