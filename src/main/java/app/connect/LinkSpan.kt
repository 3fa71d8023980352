/*
 * A clickable text span that opens its payload as a URL when tapped, and styles its text by kind
 * using whatever object it keeps in data.
 */
package app.connect

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.chat.ChatFormHolder
import helpers.ContextColors
import app.util.AttrColors
import com.solredex.pk.R
import com.solredex.pk.databinding.DialogDataPrivacyDetailBinding
import com.solredex.pk.ui.connect.ConnectFragment
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

/**
 * Kind 0 (the consent link) is ConsentLinkSpan. Any other kind opens payload as a URL. The
 * holder constructor always uses kind 2.
 */
internal class LinkSpan : ClickableSpan {
    val kind: Int
    /**
     * The payload must be a String for every kind, because onClick casts it before opening.
     */
    val payload: Any?
    val data: Any?
    constructor(kind: Int, payload: Any?, data: Any?) : super() { this.kind = kind; this.payload = payload; this.data = data }
    /**
     * The holder is stored as data so that updateDrawState can reach its fragment's context for
     * the colour.
     */
    constructor(holder: ChatFormHolder, url: String) : super() { this.kind = 2; this.payload = url; this.data = holder }

    override fun onClick(widget: View) {
        when (kind) {
            // Both branches open the same URL, so kind only changes how the link looks.
            1 -> LiveChatUtil.openUrl(payload as String)
            else -> LiveChatUtil.openUrl(payload as String)
        }
    }

    override fun updateDrawState(drawState: TextPaint) {
        when (kind) {
            // Kind 1 expects data to be a ChatFragment and underlines the link in the colour taken
            // from its activity.
            1 -> { super.updateDrawState(drawState); drawState.color = ContextColors.get((data as ChatFragment).activity); drawState.isUnderlineText = true }
            // Kind 2 expects the holder's fragment to be a PrechatFormFragment and colours the
            // link with its primary text attribute, without an underline.
            2 -> { super.updateDrawState(drawState); drawState.color = AttrColors.colorFor(((data as ChatFormHolder).fragment as PrechatFormFragment).context, R.attr.siq_textColorPrimary); drawState.isUnderlineText = false }
            else -> super.updateDrawState(drawState)
        }
    }
}
