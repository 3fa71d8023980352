/*
 * Handles a click in one of two modes. Mode 0 navigates from the main screen to the task screen.
 * Any other mode copies the user's invite link to the clipboard and shows a success toast.
 */
package app.person.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.navigation.fragment.findNavController
import app.crash.UserPrefs
import unnamed.ToastHelper
import app.util.AppContextHolder
import com.solredex.pk.R
import com.solredex.pk.ui.system.TaskFragment

class TaskClickListener(private val fragment: TaskFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            // Any mode other than 0 copies the invite link
            mode != 0 -> {
                val clipboard = AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val aset = UserPrefs.getAppSettings()
                val shareUrl = aset?.shareUrl ?: ""
                // The link is the share URL plus a code query. For example, shareUrl S and inviter
                // code ABC give "S?code=ABC". Missing settings or a missing user leave the
                // matching part empty.
                val longString = "$shareUrl?code=${UserPrefs.getCurrentUser()?.inviterCode ?: ""}"
                val clip = ClipData.newPlainText("label", longString)
                clipboard.setPrimaryClip(clip)
                ToastHelper.showSuccess(AppContextHolder.context, fragment.getString(R.string.copy_success))
            }

            else -> fragment.findNavController().navigate(R.id.action_mainFragment_to_taskFragment)            
        }
    }
}
