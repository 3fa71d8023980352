/*
 * Turns a stretch of text into a link that opens the given url when tapped and draws it underlined
 * in the theme's link color.
 */
package app.chat.ui3

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import helpers.ContextColors
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class UrlClickSpan(private val url: String, private val fragment: ChatFragment) : ClickableSpan() {
    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The base style is applied first, so the color and underline set after it take effect.
        super.updateDrawState(textPaint)
        val context = fragment.context
        // Falls back to black when the fragment is detached
        if (context != null) {
            // textColorLink is resolved from the current theme on each draw, so the link color
            // follows the fragment's context.
            textPaint.color = ContextColors.resolveColor(context, android.R.attr.textColorLink)
        } else {
            textPaint.color = Color.BLACK
        }
        textPaint.isUnderlineText = true
    }
}
