package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import app.util.hide

/**
 * Ignores which button was pressed. Any click hides loadingView, then calls syncGdprConsent and sendMessageInBackground in that order.
 */
class ConfirmSendClickListener(private val fragment: ChatFragment, private val chat: SalesIQChat, private val message: Message?, private val retry: Boolean): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        fragment.loadingView.hide()
        fragment.syncGdprConsent()
        fragment.sendMessageInBackground(chat, message, retry)
    }
}
