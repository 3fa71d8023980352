package actions

/** The chat SDK's modules whose availability and forms the server reports separately. */
enum class ChatActionType(val key: String) {
    Chat("chat"),
    Call("call");

    companion object {
        @JvmStatic
        fun fromKey(key: String?): ChatActionType? = entries.firstOrNull { it.key == key }
    }
}
