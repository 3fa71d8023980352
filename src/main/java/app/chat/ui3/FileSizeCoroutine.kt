/*
 * Builds a timestamped name, takes the file from checkImageDimension, and returns it and its byte
 * length through the two Ref holders; no file gives length 0.
 */
package app.chat.ui3

import java.io.File
import kotlin.jvm.internal.Ref
import helpers.FileNameHelper

suspend fun FileSizeCoroutine(tempFileRef: Ref.ObjectRef<File?>, sourceFile: File?, originalName: String?, timestamp: Long, fileSizeRef: Ref.LongRef) {
    val fileName = FileNameHelper.getFileName(originalName, timestamp)
    val resolvedFile = FileNameHelper.checkImageDimension(sourceFile, fileName)
    tempFileRef.element = resolvedFile
    fileSizeRef.element = tempFileRef.element?.length() ?: 0L
}
