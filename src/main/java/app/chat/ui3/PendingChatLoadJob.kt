/*
 * For a chat with status 2, it fetches the pending messages and shows them through
 * ShowDialogCoroutine on the main thread. Any Throwable is logged and swallowed.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import helpers.ChatHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PendingChatLoadJob(
    private val fragment: ChatFragment,
) {

    suspend operator fun CoroutineScope.invoke() {
        try {
            // The log is read only for a chat with status 2; a null chat skips it.
            if (fragment.chat?.status == 2) {
                // The fetch runs on the caller's dispatcher, before the switch to the main thread.
                val messages = ChatHelper.getPendingMessages()
                // Main.immediate runs the block without a re-dispatch when the caller is already
                // on the main thread.
                withContext(
                    Dispatchers.Main.immediate,
                    ShowDialogCoroutine(fragment, messages, null) as suspend CoroutineScope.() -> Unit
                )
            }
        } catch (e: Throwable) {
            LiveChatUtil.log(e)
        }
    }
}
