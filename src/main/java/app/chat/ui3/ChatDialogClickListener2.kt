package app.chat.ui3

import android.content.DialogInterface
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import sync.ChatSyncManager

// Mode 0 hands the chat back to the fragment; mode 1 sets the chat's status to 7 with an empty
// question, syncs the conversation and closes the dialog.
class ChatDialogClickListener2 private constructor(
    val discriminator: Int,
    private val chat: SalesIQChat?,
    private val fragment: ChatFragment,
) : DialogInterface.OnClickListener {
    /**
     * The two constructors differ only in argument order, and that order alone selects mode 0 or
     * mode 1.
     */
    constructor(chatFragment: ChatFragment, chat: SalesIQChat?) : this(0, chat, chatFragment)
    constructor(chat: SalesIQChat?, chatFragment: ChatFragment) : this(1, chat, chatFragment)

    override fun onClick(di: DialogInterface?, i: Int) {
        if (discriminator == 0) {
            fragment.syncGdprConsent()
            ChatFragment.sendProactiveQuestion(chat)
            return
        }
        val c = chat
        // With a null chat, the status and question are left alone, but fragment.chat is still
        // synced and the dialog is dismissed.
        c?.status = 7
        c?.question = ""
        ChatSyncManager.syncConversation(fragment.chat)
        di?.dismiss()
    }
}
