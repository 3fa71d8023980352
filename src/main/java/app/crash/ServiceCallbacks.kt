package app.crash

import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.StatusMessage

/**
 * What a [CommandClientService] passes on from the core's command client. A screen subscribes to
 * one [ClientGroup] only, so it overrides the messages of that group; the others never reach it
 * and are dropped by the defaults.
 */
interface ServiceCallbacks {
    /** The client has connected to the running service. */
    fun onConnected() = Unit

    /** The client has lost the service (stopped or gone). */
    fun onDisconnected() = Unit

    /** A status report ([ClientGroup.Status]). */
    fun updateStatus(status: StatusMessage) = Unit

    /** The outbound groups of the running config ([ClientGroup.Groups]). */
    fun updateGroups(newGroups: ArrayList<OutboundGroup>) = Unit

    /** The clash ("RendaLin") modes of the running config and the current one ([ClientGroup.RendaLin]). */
    fun initializeRendaLin(mode: String, modes: ArrayList<String>) = Unit

    /** The clash ("RendaLin") mode has changed. */
    fun updateRendaLin(newMode: String) = Unit

    /** New log lines ([ClientGroup.Log]). */
    fun appendLogs(messages: ArrayList<String>) = Unit

    /** The service's log was cleared. */
    fun clearLogs() = Unit

    fun writeConnectionEvents(events: ConnectionEvents) = Unit
}
