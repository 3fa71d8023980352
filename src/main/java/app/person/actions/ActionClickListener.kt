/*
 * Handles one of two click actions, chosen by type, and casts its Any-typed constructor values to
 * that action's types; a caller must pass matching objects or the casts throw ClassCastException.
 * Type 0 reads three password fields, checks them, and sends updatePwd, with the result going to
 * FragmentResponseCallback code 16 along with the fragment and dialog. Any other type checks
 * whether live-chat conversations or articles are enabled. If neither is enabled it runs
 * LauncherClickTask in a coroutine; otherwise it opens the chat screen.
 */
package app.person.actions

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import callbacks.FragmentResponseCallback
import chat.ChatNavigator
import com.solredex.pk.ui.system.PersonModernFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB
import com.zoho.livechat.android.utils.LiveChatUtil
import launcher.LauncherClickTask
import launcher.LauncherHost
import launcher.LauncherView
import coroutines.ApplicationScope
import kotlinx.coroutines.launch
import unnamed.MessageType
import unnamed.ToastHelper

/**
 * Click listener shared by two actions:
 * type 0 confirms the change-password dialog, any other type handles a launcher click.
 */
class ActionClickListener(
    private val primary: Any,
    private val view: View,
    private val secondary: Any,
    private val context: Context,
    private val host: Any,
    private val target: Any,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Each field is trimmed, so input of only spaces counts as empty, and null text
                // becomes an empty string.
                val oldPwd = (primary as EditText).text?.toString().orEmpty().trim()
                val newPwd = (view as EditText).text?.toString().orEmpty().trim()
                val confirmPwd = (secondary as EditText).text?.toString().orEmpty().trim()
                val fragment = host as PersonModernFragment

                // The checks run in order and only the first failing one shows a warning; for
                // example, old "a", new "b" and confirm "c" fail the match check and never reach
                // the same-as-old check.
                if (oldPwd.isEmpty() || newPwd.isEmpty() || confirmPwd.isEmpty()) {
                    ToastHelper.show(
                        context,
                        fragment.getString(2131886971),
                        MessageType.WARNING
                    )
                } else if (newPwd != confirmPwd) {
                    ToastHelper.show(
                        context,
                        fragment.getString(2131886973),
                        MessageType.WARNING
                    )
                } else if (oldPwd == newPwd) {
                    ToastHelper.show(
                        context,
                        fragment.getString(2131886974),
                        MessageType.WARNING
                    )
                } else {
                    // The dialog is not dismissed here; it is handed on with the fragment to the
                    // response callback.
                    val dialog = target as AlertDialog
                    HttpUtils.createService(ApiService::class.java).updatePwd(oldPwd, newPwd)
                        .enqueue(FragmentResponseCallback(16, fragment, dialog))
                }
            }

            else -> {
                val launcherHost = primary as LauncherHost
                val fab = view as MobilistenToggleFAB
                val binding = host as SiqLauncherBinding
                val launcherView = target as LauncherView
                // The launcher task runs only when conversations and articles are both disabled;
                // if either is enabled, the chat screen opens instead.
                if (!LiveChatUtil.isConversationEnabled() && !LiveChatUtil.isArticlesEnabled()) {
                    // launch does not wait, so onClick returns before the launcher task has run.
                    ApplicationScope.launch {
                        LauncherClickTask(binding, launcherHost, launcherView, fab, null).run()
                    }
                } else {
                    // The context must be an Activity here, or the cast throws.
                    ChatNavigator.open(
                        context as Activity,
                        null,
                        false,
                        true,
                        false,
                        false,
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }
}
