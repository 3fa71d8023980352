package messageactions

/** What the visitor may do with a message of their own from its long-press menu. */
enum class MessageAction(val settingName: String) {
    Reply("message_reply"),
    Copy("message_copy"),
    Edit("message_edit"),
    Delete("message_delete"),
    Retry("message_retry"),
}
