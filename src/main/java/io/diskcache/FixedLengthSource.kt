package io.diskcache

import okio.Buffer
import okio.ForwardingSource
import okio.Source
import java.io.IOException

// Fixed-length Source wrapper that ensures the stream contains exactly the promised number of bytes
internal class FixedLengthSource(delegate: Source, val expectedBytes: Long, val strictLength: Boolean) : ForwardingSource(delegate) {

    var totalRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {

        // Limit the read length to the remaining expected bytes
        var length = byteCount
        when {
            totalRead > expectedBytes -> length = 0
            // In strict mode a read never asks for more than is still expected.
            strictLength -> {
                val remaining = expectedBytes - totalRead
                when (remaining) {
                    // Reports end of stream once exactly the expected length has been delivered,
                    // without reading the delegate again.
                    0L -> return -1L
                    else -> length = length.coerceAtMost(remaining)
                }
            }
        }

        // Check read result
        val read = super.read(sink, length)
        if (read != -1L) totalRead += read

        // Check if too few bytes were read or too many bytes were read
        if ((totalRead < expectedBytes && read == -1L) || totalRead > expectedBytes) {

            // Trim excess bytes if needed
            if (read > 0L && totalRead > expectedBytes) {
                val newSize = sink.size - (totalRead - expectedBytes)
                val tempBuffer = Buffer()
                tempBuffer.writeAll(sink)
                sink.write(source = tempBuffer, byteCount = newSize)
                tempBuffer.clear()
            }

            // Reached when the stream ends early or runs long; for example, expecting 100 bytes
            // but reading 120 gives "expected 100 bytes but got 120".
            throw IOException("expected $expectedBytes bytes but got $totalRead")
        }

        return read
    }
}
