package app.chat.ui3

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import app.callbacks.ApplicationManager
import app.callbacks.MailTranscriptCallback
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import core.AppContext
import app.tasks.VisitorChatTask
import app.tasks.VisitorTaskLauncher
import app.util.DebugFlags
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatDialogClickListener(
    val kind: Int,
    val fragment: ChatFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // The transcript goes to the visitor's stored email, the address the dialog names;
                // without one, mailTranscript does nothing.
                fragment.chatViewModel.mailTranscript(
                    PreferenceAccessors.getString(PreferenceKey.VisitorEmail),
                    MailTranscriptCallback(fragment)
                )
            }

            1 -> {
                // The dialog is dismissed before the back press is delivered to the activity.
                dialog.dismiss()
                fragment.activity?.onBackPressed()
            }

            2 -> {
                fragment.activity?.finish()
            }

            3 -> {
                if (AppContext.isConnected()) {
                    if (fragment.chat != null) {
                        // setEnabled is called only when debug flags are on.
                        if (DebugFlags.enabled) {
                            ApplicationManager.setEnabled(true)
                        }
                        // Status 2 (ongoing) ends the chat with a VisitorChatTask. Any other
                        // status leaves it as missed with VisitorTaskLauncher.
                        if (
                            fragment.chat != null &&
                            fragment.chat!!.status == 2
                        ) {
                            VisitorChatTask().let { task ->
                                task.chatId = fragment.chat?.chid
                                task.start()
                            }
                        } else {
                            VisitorTaskLauncher(fragment.chat?.chid).start()
                        }
                    }
                    // The menu is refreshed and the dialog closed even when chat is null. Without
                    // a network the dialog stays open and only a toast appears.
                    fragment.activity?.invalidateOptionsMenu()
                    dialog.dismiss()
                } else {
                    Toast.makeText(
                        ApplicationManager.appContext,
                        R.string.livechat_chat_error_deactivated,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            4 -> {
                dialog?.dismiss()
                Intent(Intent.ACTION_GET_CONTENT).apply {
                    type = "*/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }.let {
                    fragment.filePickerLauncher.launch(it)
                }
            }

            else -> {
                fragment.activity?.finish()
            }
        }
    }
}
