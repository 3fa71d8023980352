package common

import app.livechat.triggers.TriggerManager
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import java.util.Collections
import java.util.Hashtable
import java.util.concurrent.ConcurrentHashMap

/**
 * Trigger work that waits on the chat socket: the visitor actions to report again after each
 * handshake, and the proactive chat a trigger opened that waits for an operator's pickup.
 */
object TriggerState {

    /** Actions ("action", "data") replayed through UTSUtil at each handshake; serializable, as the handshake replays a copy. */
    @JvmStatic
    val pendingTriggers: MutableList<Hashtable<*, *>> = Collections.synchronizedList(ArrayList())

    /** The waiting-chat details the last trigger left (TriggerManager's default entry); cleared once an operator picks the chat up. */
    @JvmStatic
    var pendingPickup: WaitingChatDetails?
        get() = TriggerManager.getWaitingChatDetails(null)
        set(value) {
            @Suppress("UNCHECKED_CAST")
            val chats = TriggerManager.waitingChats.value as ConcurrentHashMap<String, WaitingChatDetails>
            if (value == null) chats.remove(DEFAULT_KEY) else chats[DEFAULT_KEY] = value
        }

    private const val DEFAULT_KEY = "default_trigger_waiting_chat_details"
}
