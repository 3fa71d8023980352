package app.tasks

import callbacks.ResultCallback
import chatapi.ChatApiClient
import chatapi.ChatApiException
import chatapi.HandOffRequest
import kotlinx.coroutines.runBlocking

/**
 * Asks for a person to take over the bot-attended chat [chatId] of the department
 * [departmentId], off the main thread; [callback] hears when it starts and how it ended.
 */
class HandOffTask(
    private val visitorId: String?,
    private val departmentId: String?,
    private val chatId: String?,
    private val callback: ResultCallback?,
) : Thread() {
    override fun run() {
        callback?.onStart()
        val id = chatId
        if (id == null) {
            callback?.onFailure(-1, "No chat to hand off", null)
            return
        }
        try {
            runBlocking {
                ChatApiClient.unwrap(
                    ChatApiClient.chatApi().handOff(ChatApiClient.screenName(), id, HandOffRequest(visitorId, departmentId))
                )
            }
            callback?.onSuccess()
        } catch (e: ChatApiException) {
            callback?.onFailure(e.code, e.message, id)
        } catch (e: Exception) {
            callback?.onFailure(-1, e.message, id)
        }
    }
}
