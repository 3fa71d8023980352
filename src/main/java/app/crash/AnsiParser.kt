/*
 * Turns text with ANSI SGR escape codes (ESC [ digits and semicolons m) into a SpannableString.
 * The escapes are removed, and each stretch opened by a code and closed by a later reset code gets
 * the spans of that code's AnsiInstruction. parseAnsi keeps open codes on a stack, so a reset
 * closes the most recently opened one. spanForCode maps a single code to one span on its own and
 * is not called by parseAnsi.
 */
package app.crash

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.database.keyvalue.AnsiInstruction
import java.util.Stack

object AnsiParser {
    /**
     * Built on first use and shared by the stripping replace and the scan in parseAnsi, so both
     * see the same matches.
     */
    val ansiRegex by lazy { "\\x1B\\[[;\\d]*m".toRegex() }

    fun spanForCode(code: String?): ParcelableSpan? {
        return when (code) {
            "0" -> null
            "1" -> StyleSpan(Typeface.BOLD)
            "3" -> StyleSpan(Typeface.ITALIC)
            "4" -> UnderlineSpan()
            "30" -> ForegroundColorSpan(Color.BLACK)
            else -> {
                // A null or non-numeric code gives no span, as does "0".
                val codeInt = code?.toIntOrNull() ?: return null
                // Map the code onto a 6x6x6 colour cube, 51 per channel step
                val codeRGBtuple = (codeInt % 125)
                // Worked example for "31": 31 % 125 = 31, red 31 / 36 = 0, green (31 % 36) / 6 =
                // 5, blue 31 % 6 = 1, giving rgb(0, 255, 51).
                val codeRed = codeRGBtuple / 36
                val codeGreen = (codeRGBtuple % 36) / 6
                val codeBlue = codeRGBtuple % 6
                val color = Color.rgb(codeRed * 51, codeGreen * 51, codeBlue * 51)
                ForegroundColorSpan(color)
            }
        }
    }

    fun parseAnsi(
        context: Context,
        text: String,
    ): SpannableString {
        val spannable = SpannableString(text.replace(ansiRegex, ""))
        // Running total of escape characters seen so far, including the current match; subtracting
        // it turns offsets in text into offsets in the stripped string.
        var realLength = 0
        val spanStack = Stack<AnsiSpan>()
        val finished = ArrayList<AnsiSpan>()

        // Span offsets are shifted to positions in the text without escape codes
        ansiRegex.findAll(text).forEach {
            val code = it.value
            val codeStart = it.range.last
            val codeEnd = it.range.last + 1
            val instruction = AnsiInstruction(context, code)

            realLength += code.length
            // A reset closes only the most recently opened code; codes still on the stack when the
            // text ends get no spans, since only entries in finished are applied.
            if (instruction.code == "0" && spanStack.isNotEmpty()) {
                val origin = spanStack.pop()
                // For ESC[1m ab ESC[0m written without spaces, the reset covers indices 6..9, so
                // end = 10 - 8 = 2, the position right after "ab" in the stripped text.
                finished.add(
                    AnsiSpan(
                        origin.instruction,
                        origin.start,
                        end = codeEnd - realLength,
                    ),
                )
            } else {
                // This works out to codeEnd - realLength, the stripped offset right after the
                // escape, held at 0 when the escapes so far reach back to index 0; for ESC[1m at
                // the very start, 3 - 3 = 0.
                val start =
                    codeStart -
                        if (realLength > codeStart) {
                            codeStart
                        } else {
                            realLength - 1
                        }
                spanStack.push(
                    AnsiSpan(
                        AnsiInstruction(context, code),
                        start,
                        end = 0,
                    ),
                )
            }
        }

        finished.forEach {
            val spans = it.instruction.spans.value
            // EXCLUSIVE_INCLUSIVE means text later inserted at a span's end joins the span, while
            // text inserted at its start does not.
            spans.forEach { span ->
                spannable.setSpan(
                    span,
                    it.start,
                    it.end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE,
                )
            }
        }

        return spannable
    }
}
