/*
 * Handles a click from an image message holder: a sent attachment that is only partly on disk and
 * whose id is not in the download registry sends the holder to s0.hide() and n0(), and otherwise a
 * true first argument calls h0 with A0 and the message.
 */
package app.chat.dispatch

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import helpers.DownloadRegistry
import app.util.BooleanBoxer

class ChildItemClickAction(private val holder: MessagesImageViewHolder) :
    Function2<Boolean?, Message?, Unit> {

    override fun invoke(p1: Boolean?, p2: Message?) {
        val message = p2
        // A sent attachment whose local file is still smaller than the attachment and is not being downloaded
        if (message != null && message.status == Message.d.Sent && BooleanBoxer.toIntValue(message.extras?.localFileSize) < BooleanBoxer.toIntValue(message.attachment?.size)) {
            val downRegistry = DownloadRegistry.getInstance()
            val messageId = message.id
            if (!downRegistry.ids.contains(messageId)) {
                holder.s0.hide();
                holder.n0()
                // Returning here skips h0, even when p1 is true.
                return
            }
        }
        if (p1 == true) {
            holder.h0(holder.A0, message!!)
        }
    }
}
