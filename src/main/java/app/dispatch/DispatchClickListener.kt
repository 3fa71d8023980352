/*
 * Runs one of several dialog button actions, chosen by kind, after casting target and payload to
 * the types that action expects. Kinds 0 and 1 import a profile through the main activity. Kinds 2
 * and 5 forward the payload to a dashboard or chat fragment. Any other kind reacts to the pressed
 * button by sending a log list and closing the dialog.
 */
package app.dispatch

import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.profile.NewProfileActivity
import com.solredex.pk.utils.http.RemoveDeviceReq
import io.nekohasekai.libbox.DeprecatedNoteIterator
import io.nekohasekai.libbox.ImportRemoteProfile
import io.nekohasekai.libbox.ProfileContent
import app.person.actions.DeviceRequestCallback
import app.util.ViewBackgrounds
import kotlinx.coroutines.launch
import java.util.ArrayList

class DispatchClickListener(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : DialogInterface.OnClickListener {
    /**
     * Only the fallback branch looks at which. Kinds 0, 1, 2 and 5 run the same way whichever
     * button was pressed, and none of them dismisses the dialog itself.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                val profile = payload as ImportRemoteProfile
                val intent = Intent(activity, NewProfileActivity::class.java)
                intent.putExtra("importName", profile.name)
                intent.putExtra("importURL", profile.url)
                activity.startActivity(intent)
            }
            1 -> {
                val activity = target as MainActivity
                val content = payload as ProfileContent
                activity.lifecycleScope.launch {
                    // If the service is unavailable the coroutine ends here, so no profile is
                    // created and no refresh happens.
                    val service = activity.localClient.getService() ?: return@launch
                    service.newProfile(content)
                    activity.refreshProfile()
                }
            }
            2 -> {
                val fragment = target as com.solredex.pk.ui.main.DashboardFragment
                fragment.showDeprecatedNotes(payload as DeprecatedNoteIterator)
            }
            5 -> {
                val fragment = target as com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
                val department = payload as com.zoho.livechat.android.modules.core.domain.entities.Channel.Department
                ViewBackgrounds.hide(fragment.loadingView)
                fragment.syncGdprConsent()
                fragment.changeDepartment(department)
            }
            else -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                    return
                }
                // Any other button, such as the neutral one, leaves the dialog open and does
                // nothing.
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return
                }
                val fragment = target as com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
                val chat = fragment.chat
                // The log is sent only when both the visitor id and chid are present; the dialog
                // is dismissed either way.
                if (chat?.getVisitorid() != null && chat.getChid() != null) {
                    val visitor = chat.getVisitorid()!!
                    fragment.chatViewModel.sendLog(visitor, chat.getConvID(), chat.getChid()!!, payload as ArrayList<String>)
                }
                dialog.dismiss()
            }
        }
    }
}
