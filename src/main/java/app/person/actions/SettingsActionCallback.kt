/*
 * Performs a deferred settings action for PersonContent once onAction is called. Mode 0 opens
 * settings.proxyUrl in webFragment. Any other mode copies settings.kefuEmail to the clipboard and
 * shows a success toast.
 */
package app.person.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import app.util.AppContextHolder
import com.solredex.pk.R
import com.solredex.pk.entity.User
import com.solredex.pk.ui.system.PersonFragment
import callback.PendingAction
import unnamed.MessageType
import unnamed.ToastHelper

class SettingsActionCallback(
    private val settings: User.AppSettings?,
    private val content: PersonFragment.PersonContent,
    private val mode: Int,
) : PendingAction {
    override fun onAction() {
        when (mode) {
            0 -> {
                // Mode 0 does nothing when settings or its proxyUrl is null. Otherwise the bundle
                // passes the URL under "url" and sets "require_login" to true.
                if (settings != null) {
                    val proxyUrl = settings.proxyUrl
                    if (proxyUrl != null) {
                        content.findNavController().navigate(R.id.webFragment, Bundle().apply { putString("url", proxyUrl); putBoolean("require_login", true) })
                    }
                }
            }
            else -> {
                // This branch expects settings to be non-null, because the !! on the next line
                // throws NullPointerException otherwise.
                val appContext = AppContextHolder.context
                (appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("label", settings!!.kefuEmail))
                ToastHelper.show(context = AppContextHolder.context, message = content.getString(2131886262), type = MessageType.SUCCESS,)
            }
        }
    }
}
