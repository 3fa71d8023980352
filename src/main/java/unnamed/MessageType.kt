package unnamed

/** The kind of an in-app toast; it picks the toast's color. */
enum class MessageType {
    SUCCESS,
    ERROR,
    WARNING,
    INFO,
}
