package chatpush

import app.chat.push.ChatPushHandler
import java.util.Hashtable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The socket's chat pushes (mtype 2 module frames) as coroutine bodies for CoroutineLauncher:
 * each applies its frame through ChatPushHandler — the conversation's new state and, when the
 * frame carries one ("message"), the message pushed into it.
 */
abstract class ChatPushTask(
    protected val message: Hashtable<*, *>,
    protected val handler: ChatPushHandler,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val body: suspend CoroutineScope.() -> Unit = { apply() }
        return body.startCoroutineUninterceptedOrReturn(scope, continuation)
    }

    abstract suspend fun apply()

    /** The conversation's state from the frame (status, attender, department). */
    protected suspend fun updateChat() {
        withContext(Dispatchers.IO) { handler.onChatUpdate(message) }
    }

    /** The message the frame carries, if any, into the chat's store. */
    protected suspend fun addMessage() {
        if (message["message"] is Hashtable<*, *>) handler.onMessage(message)
    }
}

/** An operator picked up the chat a trigger opened: it is now theirs. */
class PickupSupport(message: Hashtable<*, *>) : ChatPushTask(message, ChatPushHandler.getInstance()) {
    override suspend fun apply() {
        updateChat()
        addMessage()
    }
}

/** A message for the visitor (an operator's, a bot's, or the chat's own info) in one of their chats. */
class SendCusMsg(message: Hashtable<*, *>, handler: ChatPushHandler) : ChatPushTask(message, handler) {
    override suspend fun apply() {
        addMessage()
    }
}

/** The conversation's state changed (missed, a bot took it or let it go…). */
class ChatUpdate(message: Hashtable<*, *>, handler: ChatPushHandler) : ChatPushTask(message, handler) {
    override suspend fun apply() {
        updateChat()
    }
}

/** An operator joined the chat: it is open and theirs; the frame carries the join's info message. */
class JoinSupport(message: Hashtable<*, *>, handler: ChatPushHandler) : ChatPushTask(message, handler) {
    override suspend fun apply() {
        updateChat()
        addMessage()
    }
}

/** Another operator (or department) took the chat over. */
class ConversationTransferred(message: Hashtable<*, *>, handler: ChatPushHandler) : ChatPushTask(message, handler) {
    override suspend fun apply() {
        updateChat()
        addMessage()
    }
}

/** A chat push naming no module: the conversation's new state (ended…) and the message telling of it, if any. */
class OtherModule(message: Hashtable<*, *>, handler: ChatPushHandler) : ChatPushTask(message, handler) {
    override suspend fun apply() {
        updateChat()
        addMessage()
    }
}
