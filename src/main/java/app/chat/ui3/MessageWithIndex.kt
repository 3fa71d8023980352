/*
 * Pairs a Message with an integer index, both read-only.
 */
package app.chat.ui3

import com.zoho.livechat.android.modules.messages.domain.entities.Message

class MessageWithIndex(val message: Message, val index: Int)
