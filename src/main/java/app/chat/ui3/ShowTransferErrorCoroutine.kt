/*
 * Picks a toast text for a transfer error code. Two known codes get their own strings, and every
 * other code falls back to the connectivity message. No toast appears when the fragment has no
 * context.
 */
package app.chat.ui3

import android.widget.Toast
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import errors.ChatErrorCode

// Maps a chat transfer error code to its message and shows it.
class ShowTransferErrorCoroutine(
    private val errorCode: Int,
    private val f: ChatFragment,
) {
    suspend fun showTransferError() {
        val msg = when (errorCode) {
            ChatErrorCode.NO_ONLINE_USER_IN_DEPARTMENT.code -> f.getString(R.string.transfer_error_no_operator_present)
            ChatErrorCode.CHAT_TRANSFER_ALREADY_IN_PROGRESS.code -> f.getString(R.string.transfer_error_chat_transfer_in_progress)
            else -> f.getString(R.string.transfer_error_check_connectivity)
        }
        f.context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
