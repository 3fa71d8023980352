package factory

import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messageactions.MessageAction

/** The edit or reply the visitor picked from a message's menu: the message and what is done to it. */
data class MessageActionFactory(
    val message: Message? = null,
    val action: MessageAction? = null,
)
