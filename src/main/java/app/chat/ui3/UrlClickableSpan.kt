/*
 * A span that opens its url through LiveChatUtil when tapped and draws the link underlined in a
 * colour resolved from the fragment's context.
 */
package app.chat.ui3

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import helpers.ContextColors
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

class UrlClickableSpan(
    private val url: String,
    private val fragment: ChatFragment
): ClickableSpan() {
    override fun onClick(textView: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The base class sets the link colour and underline first, and the lines below override
        // the colour.
        super.updateDrawState(textPaint)
        // A detached fragment has no context, so black is used instead.
        if (fragment.context != null) {
            textPaint.color = ContextColors.resolveColor(fragment.context)
        } else {
            textPaint.color = Color.BLACK
        }
        textPaint.isUnderlineText = true
    }
}
