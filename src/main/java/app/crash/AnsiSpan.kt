/*
 * Holds one code's instruction and its start and end offsets in the stripped text.
 */
package app.crash

import app.database.keyvalue.AnsiInstruction

data class AnsiSpan(
    val instruction: AnsiInstruction,
    val start: Int,
    val end: Int,
)
