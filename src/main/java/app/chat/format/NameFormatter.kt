package app.chat.format

import androidx.core.text.HtmlCompat

/**
 * Names reach the chat HTML-escaped ("&amp;" for "&"): they are shown unescaped, with the
 * surrounding blanks dropped.
 */
object NameFormatter {
    @JvmStatic
    fun format(name: String?): String? =
        name?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().trim() }
}
