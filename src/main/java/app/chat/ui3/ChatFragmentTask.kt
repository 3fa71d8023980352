package app.chat.ui3

import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil

internal class ChatFragmentTask(
    private val type: Int,
    private val fragment: ChatFragment
) : Runnable {
    /**
     * Every branch reads chatViewHolder, so the fragment's views must exist when this runs.
     */
    override fun run() {
        // 0: focus the input and show the keyboard, 1: store the list width,
        // 2: store the list width and refresh, otherwise: start the queue timer
        when (type) {
            0 -> {
                fragment.chatViewHolder.messageEditText.requestFocus()
                // ALWAYS_VISIBLE keeps the keyboard requested for the window; showSoftInput below
                // opens it now. A null activity skips both.
                fragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                val inputMethodManager = fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.showSoftInput(fragment.chatViewHolder.messageEditText, 0)
            }
            1 -> {
                // measuredWidth is 0 until the container has been measured.
                MessagesAdapter.containerWidth = fragment.chatViewHolder.containerView.measuredWidth
            }
            2 -> {
                MessagesAdapter.containerWidth = fragment.chatViewHolder.containerView.measuredWidth
                fragment.messagesAdapter?.notifyDataSetChanged()
            }
            else -> {
                // chat must be non-null or this throws. Example: queueEndTime 30 and queuePosition
                // 4 pass 120 to getInteger.
                fragment.startTimer(LiveChatUtil.getInteger(fragment.chat!!.queueEndTime * fragment.chat!!.queuePosition.toLong()).toInt(), fragment.chat!!.queueStartTime)
            }
        }
    }
}
