/*
 * Runs one action on a fixed string when invoked, picked by mode. Mode 0 requires a stored token.
 * With a token it puts the text on the system clipboard and shows a success toast; without one it
 * routes to login. Modes 2, 3 and any other value open the text as a custom tab through
 * UrlLauncher.
 */
package app.person.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.util.AppContextHolder
import com.solredex.pk.ui.system.PersonModernFragment
import unnamed.MessageType
import unnamed.ToastHelper
import app.crash.UserPrefs
import app.ui.util.UrlLauncher

/** 按 mode 复制文本，或用 [UrlLauncher] 打开文本 */
class CopyTextAction(
    private val fragment: PersonModernFragment,
    private val text: String,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                if (UserPrefs.hasToken()) {
                    // Blank text, meaning empty or whitespace only, is not copied. A warning toast
                    // appears instead, and only while the fragment still has a context.
                    if (!text.isNullOrBlank()) {
                        // The copy and the success toast use the application context from
                        // AppContextHolder, not the fragment's, so neither depends on the fragment
                        // being attached.
                        val context = AppContextHolder.context
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("label", text)
                        clipboard.setPrimaryClip(clip)
                        ToastHelper.showSuccess(AppContextHolder.context, fragment.getString(2131886383))
                    } else {
                        fragment.context?.let {
                            ToastHelper.show(context = it, message = fragment.getString(2131886979), type = MessageType.WARNING,)
                        }
                    }
                } else {
                    fragment.navigateToLogin()
                }
            }
            1 -> {
                // Mode 1 hands the text to the fragment's own copy helper, with no
                // token check.
                fragment.copyToClipboard(text)
            }
            2 -> {
                // The tab opens only while fragment.context is non-null. On a detached fragment
                // this branch does nothing.
                fragment.context?.let { ctx ->
                    UrlLauncher.openInCustomTab(ctx, text)
                }
            }
            // Modes 2, 3 and the else branch run identical code, so changing one URL mode means
            // changing all three.
            3 -> {
                fragment.context?.let { ctx ->
                    UrlLauncher.openInCustomTab(ctx, text)
                }
            }
            else -> {
                fragment.context?.let { ctx ->
                    UrlLauncher.openInCustomTab(ctx, text)
                }
            }
        }
    }
}
