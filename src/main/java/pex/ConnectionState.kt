package pex

/** The chat socket's state. */
enum class ConnectionState { CONNECTING, CONNECTED, DISCONNECTED, RECONNECT }
