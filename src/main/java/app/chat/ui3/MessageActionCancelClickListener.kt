package app.chat.ui3

import android.view.View
import app.ui.ChatViewHolder
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment

/**
 * The cancel button of the edit/reply bar: the bar closes, the attachment button comes back, an
 * edit puts the text typed before it back into the input, and the message action state is reset.
 */
class MessageActionCancelClickListener(
    private val holder: ChatViewHolder,
    private val fragment: ChatFragment,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.chatLayout.elevation = 0f
        fragment.setupWindowInsets()
        fragment.setChatViewHeightPercent(0f)
        holder.attachmentPanel.visibility = View.VISIBLE
        // The edit container is shown in every case. Text is rewritten only while a
        // message is being edited, and this must happen before resetMessageActionState
        // clears that state.
        if (fragment.chatViewModel.currentEditMessage.value != null) {
            // Restore the original text when leaving edit mode
            val chatViewHolder = fragment.chatViewHolder
            val content = fragment.chatViewModel.originalMessageContent.value.toString()
            val messageEditText = chatViewHolder.messageEditText
            messageEditText.setText(content)
            // Puts the cursor after the restored text.
            messageEditText.setSelection(messageEditText.length())
        }
        fragment.chatViewModel.resetMessageActionState()
    }
}
