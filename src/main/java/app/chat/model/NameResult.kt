package app.chat.model

/**
 * A display name as received and the form it is shown in.
 */
data class NameResult(val name: String, val formattedName: CharSequence?)
