/*
 * A clickable span that opens its url through LiveChatUtil.openUrl on tap. It draws the link
 * underlined in the accent colour, or in black once the fragment has lost its context.
 */
package app.chat.ui3

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.ContextColors

class LinkClickSpan(private val url: String, private val fragment: ChatFragment) : ClickableSpan() {
    override fun onClick(view: View) {
        LiveChatUtil.openUrl(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The super call applies the paint's link colour, which the lines below then replace.
        super.updateDrawState(ds)
        if (fragment.context != null) {
            ds.color = ContextColors.getAccentColor(fragment.context)
        } else {
            ds.color = Color.BLACK
        }
        ds.isUnderlineText = true
    }
}
