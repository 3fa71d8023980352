package emoji

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

/**
 * Turns the text emoticons and short codes people type in chats (":)", ":thumbsup:"…) into the
 * emoji they stand for. A code is replaced only where it stands as a word of its own.
 */
class EmojiSpanner private constructor() {

    private val pattern: Regex = Regex(
        "(?<=^|\\s)(" + CODES.keys.sortedByDescending { it.length }.joinToString("|") { Regex.escape(it) } + ")(?=$|\\s)"
    )

    /** The text with its codes replaced, as a new builder. */
    fun process(text: CharSequence?): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text ?: "")
        replaceCodes(builder, null)
        return builder
    }

    fun span(text: CharSequence?): SpannableStringBuilder = process(text)

    /** Replaces the codes in [builder] in place; each emoji is drawn at [textSize] pixels. */
    fun span(builder: SpannableStringBuilder, textSize: Float) {
        replaceCodes(builder, textSize)
    }

    private fun replaceCodes(builder: SpannableStringBuilder, textSize: Float?) {
        // Matches are replaced from the end so earlier offsets stay valid.
        val matches = pattern.findAll(builder.toString()).toList().asReversed()
        for (match in matches) {
            val emoji = CODES[match.value] ?: continue
            val start = match.range.first
            builder.replace(start, match.range.last + 1, emoji)
            if (textSize != null && textSize > 0f) {
                builder.setSpan(
                    AbsoluteSizeSpan(textSize.toInt()),
                    start,
                    start + emoji.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    companion object {
        private val CODES: Map<String, String> = mapOf(
            ":)" to "\uD83D\uDE42",
            ":-)" to "\uD83D\uDE42",
            ":D" to "\uD83D\uDE03",
            ":-D" to "\uD83D\uDE03",
            ";)" to "\uD83D\uDE09",
            ";-)" to "\uD83D\uDE09",
            ":(" to "\uD83D\uDE41",
            ":-(" to "\uD83D\uDE41",
            ":'(" to "\uD83D\uDE22",
            ":P" to "\uD83D\uDE1B",
            ":-P" to "\uD83D\uDE1B",
            ":O" to "\uD83D\uDE2E",
            ":-O" to "\uD83D\uDE2E",
            "<3" to "\u2764\uFE0F",
            ":smile:" to "\uD83D\uDE04",
            ":laughing:" to "\uD83D\uDE06",
            ":wink:" to "\uD83D\uDE09",
            ":heart:" to "\u2764\uFE0F",
            ":thumbsup:" to "\uD83D\uDC4D",
            ":thumbsdown:" to "\uD83D\uDC4E",
            ":clap:" to "\uD83D\uDC4F",
            ":pray:" to "\uD83D\uDE4F",
            ":ok_hand:" to "\uD83D\uDC4C",
            ":fire:" to "\uD83D\uDD25",
            ":tada:" to "\uD83C\uDF89",
            ":cry:" to "\uD83D\uDE22",
            ":angry:" to "\uD83D\uDE20",
            ":confused:" to "\uD83D\uDE15",
        )

        @Volatile
        private var instance: EmojiSpanner? = null

        @JvmStatic
        fun getInstance(): EmojiSpanner =
            instance ?: synchronized(this) { instance ?: EmojiSpanner().also { instance = it } }
    }
}
