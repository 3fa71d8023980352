package listeners

import com.zoho.livechat.android.modules.messages.domain.entities.Message

/**
 * What the bot widgets of the message list hand to the chat screen: the visitor's answer, shown
 * as [message], of the widget [type], with the chosen [value] and option [id].
 */
interface WidgetResponseListener {
    fun sendWidgetResponse(message: String, type: Message.Type?, value: Any?, id: String?)
}
