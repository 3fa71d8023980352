package app.network.probe

/**
 * Copy of the current test state, handed to listeners.
 * @param statesByGroup outer key = group id (String), inner key = node tag
 */
data class Snapshot(val running: Boolean, val statesByGroup: LinkedHashMap<String, Map<String, NodeState>>)
