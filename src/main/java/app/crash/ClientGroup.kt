package app.crash

/**
 * What a [CommandClientService] subscribes to. [CommandClientService] maps each, by declaration
 * order, to the core's command id: Status 1, Groups 2, Log 0, RendaLin (the clash mode) 3.
 */
enum class ClientGroup {
    Status,
    Groups,
    Log,
    RendaLin,
}
