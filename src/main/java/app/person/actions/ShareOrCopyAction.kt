/*
 * A deferred action on the person screen that, depending on actionType, either opens the text as a
 * link in a custom tab or copies it to the clipboard and shows a confirmation.
 */
package app.person.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.ui.util.UrlLauncher
import app.util.AppContextHolder
import callback.PendingAction
import com.solredex.pk.R
import com.solredex.pk.ui.system.PersonFragment
import unnamed.ToastHelper

class ShareOrCopyAction(
    private val content: PersonFragment.PersonContent,
    private val text: String,
    private val actionType: Int
) : PendingAction {

    /**
     * Shorthand for the copy action (type 2), taking its arguments in the opposite order.
     */
    constructor(text: String, content: PersonFragment.PersonContent) : this(content, text, 2)

    override fun onAction() {
        when (actionType) {
            // Every open-link branch returns without doing anything when the screen has no
            // context.
            0 -> UrlLauncher.openInCustomTab(content.context ?: return, text)
            1 -> {
                val ctx = content.context ?: return
                UrlLauncher.openInCustomTab(ctx, text)
            }

            2 -> {
                // The clipboard and the message use the application context, so this branch does
                // not need the screen's context.
                val clipboardManager =
                    AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("label", text)
                clipboardManager.setPrimaryClip(clipData)
                ToastHelper.showSuccess(
                    AppContextHolder.context,
                    content.getString(R.string.core_link_copied)
                )
            }

            else -> UrlLauncher.openInCustomTab(content.context ?: return, text)
        }
    }
}
