/*
 * Reads a Reader to its end into a String, copying up to DEFAULT_BUFFER_SIZE chars per read until
 * read returns -1.
 */
package app.util

import java.io.Reader
import java.io.StringWriter

fun Reader.readText(): String {
    val buffer: StringWriter = StringWriter()
    val charArray = CharArray(DEFAULT_BUFFER_SIZE)
    var charsRead: Int = read(charArray)
    while (charsRead >= 0) {
        buffer.write(charArray, 0, charsRead)
        charsRead = read(charArray)
    }
    return buffer.toString()
}
