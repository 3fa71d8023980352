package app.conversation.model

/**
 * What the host app tells the chat about a conversation it opens: a title, extra text, a picture
 * (a URL, or base64 data in [encodedDisplayPicture]), the departments it may go to and fields the
 * operator sees but the visitor does not.
 */
data class ConversationAttributes(
    val name: String?,
    val additionalInfo: String?,
    val displayPicture: String?,
    val encodedDisplayPicture: String?,
    val departments: List<String>?,
    val customSecretFields: Map<String, String>?,
)
