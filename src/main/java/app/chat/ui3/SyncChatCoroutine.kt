/*
 * Reloads the fragment's chat by conversation id on IO and, if found, passes a ChatResult wrapping
 * it to ChatSettingsHolder.sync under the fragment's current convID.
 */
package app.chat.ui3

import com.zoho.livechat.android.utils.LiveChatUtil
import results.ChatResult
import settings.ChatSettingsHolder
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncChatCoroutine(fragment: ChatFragment) {
    val chat = withContext(Dispatchers.IO) { LiveChatUtil.getChatWithAnyId(fragment.chat?.convID) }
    chat?.let {
        val chatResult = ChatResult(chat)
        // Throws if chat or its convID is null here.
        val convId = fragment.chat?.convID!!
        ChatSettingsHolder.sync(convId, chatResult)
    }
}
