/*
 * Handles a department pick from a dialog list. It stores the department's id and name on the
 * fragment's chat and syncs the conversation when allowed. It then sends the chat's question with
 * the consent config, the department's online flag and any responded message, and dismisses the
 * dialog.
 */
package app.chat.ui3

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import sync.ChatSyncManager

class DepartmentClickListener(
    private val deptListView: ListView, private val chatFragment: ChatFragment,
    private val isClosed: Boolean, private val responseMessage: Message.RespondedMessage?,
    private val dialog: AlertDialog?,
) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The cast throws if the list item is not a Department.
        val department = deptListView.getItemAtPosition(position) as Channel.Department
        chatFragment.chat?.deptid = department.id
        chatFragment.chat?.departmentName = department.name
        // When isClosed is true, syncing happens only at status 6; otherwise it always happens.
        // For example, isClosed true with status 5 skips the sync, but the message is still sent.
        if (if (isClosed) chatFragment.chat?.status == 6 else true) {
            if (chatFragment.chat?.status == 6) {
                // Status 6 becomes 5 before syncing, so the synced chat carries 5.
                chatFragment.chat?.status = 5
            }
            ChatSyncManager.syncConversation(chatFragment.chat)
        }
        // A null isOnline counts as false.
        chatFragment.sendChatMessage(chatFragment.chat, chatFragment.chat?.question, LiveChatUtil.getChatConsentConfig(), department.isOnline == true, responseMessage)
        dialog?.dismiss()
    }
}
