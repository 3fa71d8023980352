/*
 * Copies an InputStream to an OutputStream in fixed-size chunks, counting the bytes, and builds
 * readAllBytes on that copy into an in-memory buffer.
 */
package app.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

fun InputStream.copyStream(out: OutputStream, bufferSize: Int): Long {
    var bytesCopied: Long = 0
    val bytes = ByteArray(bufferSize)
    var read = read(bytes)
    while (read >= 0) {
        out.write(bytes, 0, read)
        bytesCopied += read.toLong()
        read = read(bytes)
    }
    return bytesCopied
}

@kotlin.Throws(IOException::class)
fun InputStream.readAllBytes(): ByteArray {
    // The initial capacity is the larger of DEFAULT_BUFFER_SIZE and available(), so 20000
    // available bytes presize the buffer to 20000.
    val bytesOut = ByteArrayOutputStream(Math.max(DEFAULT_BUFFER_SIZE, this.available()))
    copyStream(bytesOut, DEFAULT_BUFFER_SIZE)
    return bytesOut.toByteArray()
}
