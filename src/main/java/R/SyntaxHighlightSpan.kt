package R

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Represents a highlight specification for syntax highlighting.
 */
data class SyntaxHighlightSpan(
    /** The style applied to the text. */
    @JvmField val span: StyleSpan2,
    /** The start index of the span. */
    @JvmField var start: Int,
    /** The end index of the span. */
    @JvmField var end: Int
) : CharacterStyle(), Comparable<SyntaxHighlightSpan> {
    /**
     * Orders spans by start only, so spans sharing a start compare as equal whatever their end or
     * style.
     */
    override fun compareTo(other: SyntaxHighlightSpan): Int = start - other.start

    /**
     * Updates the paint parameters according to the style in this span.
     */
    override fun updateDrawState(textPaint: TextPaint?) {
        span.apply {
            this@SyntaxHighlightSpan.let {
                textPaint?.color = color
            }
            // Bold and underline are always switched off, whatever the paint held before; only the
            // color comes from the style.
            textPaint?.isFakeBoldText = false
            textPaint?.isUnderlineText = false
        }
    }
}
