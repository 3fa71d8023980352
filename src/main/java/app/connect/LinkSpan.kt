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
 * kind 0 opens a notice dialog, with payload as ConnectFragment and data as NoticeDetail. Any
 * other kind opens payload as a URL. The holder constructor always uses kind 2.
 */
internal class LinkSpan : ClickableSpan {
    val kind: Int
    val payload: Any?
    val data: Any?
    constructor(kind: Int, payload: Any?, data: Any?) : super() { this.kind = kind; this.payload = payload; this.data = data }
    constructor(holder: ChatFormHolder, url: String) : super() { this.kind = 2; this.payload = url; this.data = holder }

    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                val fragment = payload as ConnectFragment
                val context = fragment.context ?: return
                val content = DialogDataPrivacyDetailBinding.inflate(fragment.layoutInflater)
                val notice = data as NoticeDetail
                content.dataPrivacyDetailTitle.text = notice.title.V('《', '》')
                // A missing fragment context, a failed asset read or blank text falls back to
                // notice.fallback.
                content.dataPrivacyDetailContent.text = runCatching {
                    fragment.context?.assets
                        ?.open(notice.path)
                        ?.use { input -> input.bufferedReader().readText() }
                        .orEmpty()
                }
                .getOrDefault("")
                .ifBlank { notice.fallback }
                // The height is 58% of the screen, capped at 520 dp and at least 260 dp. For a
                // 2000 px screen at 3x density: min(1160, 1560) = 1160, above the 780 floor.
                val maxHeight = (fragment.resources.displayMetrics.heightPixels * 0.58f).toInt()
                val scrollHeight = minOf(maxHeight, fragment.dpToPx(520).toInt()).coerceAtLeast(fragment.dpToPx(260).toInt())
                content.dataPrivacyDetailScroll.layoutParams = content.dataPrivacyDetailScroll.layoutParams.apply {
                    height = scrollHeight
                }
                val dialog = AlertDialog.Builder(context).setView(content.root).create()
                content.dataPrivacyDetailClose.setOnClickListener { dialog.dismiss() }
                dialog.setOnShowListener { fragment.updateExpireVisibility() }
                // A failure to show the dialog is ignored.
                runCatching { dialog.show() }
            }
            1 -> LiveChatUtil.openUrl(payload as String)
            else -> LiveChatUtil.openUrl(payload as String)
        }
    }

    override fun updateDrawState(drawState: TextPaint) {
        when (kind) {
            // Kind 1 needs data to be a ChatFragment. Kind 2 needs a ChatFormHolder whose fragment
            // is a PrechatFormFragment. Other kinds keep the default link style.
            1 -> { super.updateDrawState(drawState); drawState.color = ContextColors.get((data as ChatFragment).activity); drawState.isUnderlineText = true }
            2 -> { super.updateDrawState(drawState); drawState.color = AttrColors.colorFor(((data as ChatFormHolder).fragment as PrechatFormFragment).context, R.attr.siq_textColorPrimary); drawState.isUnderlineText = false }
            else -> super.updateDrawState(drawState)
        }
    }
}
