/*
 * Resolves the fragment's chat, stores it on the fragment, then picks one follow-up. Status 7
 * sends with GDPR consent. An offline department with a positive waiting time launches
 * ChatIdLoader. A real, non-triggered chat whose chid differs from its convID gets the proactive
 * question. Otherwise the stored question is sent. A null chat stops after storing null.
 */
package app.chat.ui3

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import departments.DepartmentUtil
import kotlinx.coroutines.launch

class ChatLoadAction(
    private val fragment: ChatFragment
) : () -> Unit {
    override operator fun invoke() {
        // Lookup falls back from conversation id to chat id, then to a temp id chosen by isTriggeredChat.
        val chat = LiveChatUtil.getChatFromConvID(fragment.conversationId)
            ?: LiveChatUtil.getChat(fragment.chatId ?: if (fragment.isTriggeredChat) "trigger_temp_chid" else "temp_chid")
        // This is set before the branches, because each branch reads fragment.chat rather than
        // chat.
        fragment.chat = chat
        chat?.let { b ->
            val ads = DepartmentUtil.getDepartment(b.deptid)
            if (fragment.chat?.status == 7) {
                fragment.sendWithGdprConsent(fragment.chat, LiveChatUtil.getChatConsentConfig())
            } else {
                // A null department is not offline here, since null == false fails, so it falls
                // through to the next checks.
                if (ads?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0) {
                    // The loader runs in the fragment's lifecycleScope, so it is cancelled with
                    // the fragment's lifecycle.
                    fragment.lifecycleScope.launch { ChatIdLoader(fragment, b).load() }
                } else if (fragment.chat?.chid != null && !fragment.chat?.chid.equals("temp_chid", true) && fragment.chat?.isTriggeredChat == false && fragment.chat?.chid != fragment.chat?.convID) {
                    ChatFragment.sendProactiveQuestion(fragment.chat)
                } else {
                    // The !! holds because chat was just set to the non-null chat.
                    fragment.sendMessageAfterLoad(fragment.chat, fragment.chatViewModel.getQuestionBlocking(fragment.chat!!.chid), false)
                }
            }
        }
    }
}
