/*
 * Marks a chat read for one author through the message queries.
 */
package app.chat.sync

suspend fun markChatRead(
    chatId: String,
    authorId: String
) {
    readStatusRepository.database.messageQueries().markRead(chatId, null, null, authorId, null)
}
