package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/**
 * Every action dismisses the dialog, then calls openFileInput. Only action 0 tolerates a null dialog; any
 * other action throws on null.
 */
class MessageActionClickListener(private val fragment: ChatFragment, private val message: Message, private val action: Int): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                di?.dismiss()
                fragment.openFileInput(message)
            }
            1 -> {
                di!!.dismiss()
                fragment.openFileInput(message)
            }
            else -> {
                di!!.dismiss()
                fragment.openFileInput(message)
            }
        }
    }
}
