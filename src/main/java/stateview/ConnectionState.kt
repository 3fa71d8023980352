package stateview

/** What the home screen's connect button shows. */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
}
