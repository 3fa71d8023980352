/*
 * Fetches the chat result, then passes it with embed to startChatOnMain on the main thread.
 */
package app.startup2

import dispatchers.MainDispatchers
import com.zoho.salesiqembed.a_2

suspend fun startChatJob(embed: a_2) {
    val chatResult = Dependencies.fetchChatResult()
    MainDispatchers.withMain { startChatOnMain(embed, chatResult) }
}
