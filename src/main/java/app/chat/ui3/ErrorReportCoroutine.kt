package app.chat.ui3

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import settings.ChatSettingsHolder
import errors.ErrorCode
import helpers.ContextHelper

internal suspend fun reportError(fragment: ChatFragment) {
    // Does nothing when B is null; otherwise saves a generic error against it.
    fragment.conversationId?.let { it1 ->
        ContextHelper.createError(ErrorCode.Generic, "error", ErrorCode.Generic).also {
            ChatSettingsHolder.saveError(it1, it)
        }
    }
}
