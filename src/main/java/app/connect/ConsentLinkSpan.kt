package app.connect

import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solredex.pk.databinding.DialogDataPrivacyDetailBinding
import com.solredex.pk.ui.connect.ConnectFragment

/**
 * The link of a document in the connect button's consent text: opens the document in a dialog,
 * with payload as ConnectFragment and data as ConsentLink. This is LinkSpan's kind 0, kept apart
 * so the connect screen builds without that hub's chat kinds.
 */
internal class ConsentLinkSpan(val payload: Any?, val data: Any?) : ClickableSpan() {

    override fun onClick(widget: View) {
        val fragment = payload as ConnectFragment
        val context = fragment.context ?: return
        val content = DialogDataPrivacyDetailBinding.inflate(fragment.layoutInflater)
        val notice = data as ConsentLink
        content.dataPrivacyDetailTitle.text = notice.title.trim('《', '》')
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
}
