package status

import actions.ChatActionType

/** Whether a module (chat or call) has someone to answer; each state has its own pre-chat form. */
enum class CallStatus(val module: ChatActionType, val isOnline: Boolean) {
    Online(ChatActionType.Chat, true),
    Offline(ChatActionType.Chat, false),
    CallOnline(ChatActionType.Call, true),
    CallOffline(ChatActionType.Call, false);

    companion object {
        @JvmStatic
        fun of(module: ChatActionType, online: Boolean): CallStatus = when (module) {
            ChatActionType.Chat -> if (online) Online else Offline
            ChatActionType.Call -> if (online) CallOnline else CallOffline
        }
    }
}
