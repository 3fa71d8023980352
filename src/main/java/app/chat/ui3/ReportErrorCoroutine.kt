package app.chat.ui3

import app.helpers.ContextHelper
import app.result.ErrorCode
import app.store.ChatSettingsHolder

suspend fun reportErrorCoroutine(convId: String) {
    val generic = ErrorCode.Generic
    val chatResult = ContextHelper.createChatResult(generic, "error", generic)
    // The error result is stored before the chat is discarded under the same id.
    ChatSettingsHolder.storeChat(convId, chatResult)
    ChatSettingsHolder.discardChat(convId)
}
