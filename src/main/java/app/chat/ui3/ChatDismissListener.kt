/*
 * Handles a dialog's dismissal by the kind chosen at construction. Kinds 0 and 2 call the
 * fragment's onActivityResult with request codes 305 and 302, result code 0 and no data; kind 1
 * and every other kind finish the host activity.
 */
package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

class ChatDismissListener(
    val kind: Int,
    val fragment: ChatFragment
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                fragment.onActivityResult(305, 0, null)
            }

            1 -> {
                fragment.activity?.finish()
            }

            2 -> {
                fragment.onActivityResult(302, 0, null)
            }

            else -> {
                fragment.activity?.finish()
            }
        }
    }
}
