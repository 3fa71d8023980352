package app.database.keyvalue

import android.content.Context
import android.text.ParcelableSpan
import app.crash.AnsiParser

/**
 * One ANSI escape sequence of a log line, such as ESC "[1;31m": its first and second codes and
 * the spans they stand for.
 */
class AnsiInstruction(context: Context, sequence: String) {
    private val codes: List<String> = sequence.removePrefix("\u001B[").removeSuffix("m").split(';')

    val first: String? = codes.getOrNull(0)?.takeIf { it.isNotEmpty() }
    val second: String? = codes.getOrNull(1)?.takeIf { it.isNotEmpty() }

    /** The leading code; a bare ESC "[m" is a reset, code "0". */
    val code: String = first ?: "0"

    /** The spans of the two codes, first then second; a code with no span (a reset) gives none. */
    val spans: Lazy<List<ParcelableSpan>> = lazy {
        listOfNotNull(AnsiParser.spanForCode(first), AnsiParser.spanForCode(second))
    }
}
