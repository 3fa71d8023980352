package app.chat.ui3

import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.DepartmentHelper
import kotlinx.coroutines.launch

class ChatLoadAction(
    private val fragment: ChatFragment
) {
    operator fun invoke() {
        // Lookup falls back from conversation id to chat id, then to a temp id chosen by H.
        val chat = LiveChatUtil.getChatFromConvID(fragment.B)
            ?: LiveChatUtil.getChat(fragment.y_2 ?: if (fragment.H) "trigger_temp_chid" else "temp_chid")
        fragment.d_2 = chat
        chat?.let { b ->
            val ads = DepartmentHelper.getDepartment(b.deptid)
            // Status 7 takes only the consent path.
            if (fragment.d_2?.status == 7) {
                fragment.E(fragment.d_2, LiveChatUtil.getChatConsentConfig())
            } else {
                // A missing department compares as not false, so it skips the waiting-question
                // branch.
                if (ads?.isOnline == false && LiveChatUtil.getChatWaitingTime() > 0) {
                    fragment.lifecycleScope.launch { LoadQuestionCoroutine(fragment).run { invoke() } }
                } else if (fragment.d_2?.chid != null && !fragment.d_2?.chid.equals("temp_chid", true) && fragment.d_2?.isTriggeredChat == false && fragment.d_2?.chid != fragment.d_2?.convID) {
                    ChatFragment.n0(fragment.d_2)
                } else {
                    // The !! holds because d_2 was just set to the non-null chat.
                    fragment.F(fragment.d_2, fragment.I().getQuestionBlocking(fragment.d_2!!.chid), false)
                }
            }
        }
    }
}
