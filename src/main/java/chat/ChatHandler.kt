package chat

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A main-thread handler of the chat screen that runs one action for each message it gets, so the
 * screen can post the action now, later, or cancel it by message code.
 */
class ChatHandler(private val action: Runnable) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        action.run()
    }
}
