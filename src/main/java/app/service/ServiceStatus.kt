package app.service

/** The state of the VPN service. Callers switch on the ordinal: keep the order. */
enum class ServiceStatus {
    Stopped,
    Starting,
    Started,
    Stopping,
}
