/*
 * Builds a Message's display text from the first non-null of: non-empty content, comment,
 * attachment file name and display-card description. That text passes through
 * StringUtils.trimToNull, and a null result gives an empty builder. Emoji spans are applied only
 * when markdowns include Emojis.
 */
package com.zoho.livechat.android.modules.messages.domain.entities

import android.text.SpannableStringBuilder
import emoji.EmojiSpanner
import utils.StringUtils

fun Message.toSpannableContent(textSize: Float): SpannableStringBuilder {
    val rawText = this.content?.takeIf { it.isNotEmpty() }
        ?: this.comment
        ?: this.attachment?.fileName
        ?: this.meta?.displayCard?.description

    val text = StringUtils.trimToNull(rawText) ?: return SpannableStringBuilder("")

    return SpannableStringBuilder(text).also { stringBuilder ->
        if (markdowns?.contains(Message.Markdown.Emojis) == true) {
            EmojiSpanner.getInstance().span(stringBuilder, textSize)
        }
    }
}
