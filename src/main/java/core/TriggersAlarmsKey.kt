package core

/** The actions data a trigger report can carry for the launcher's own events. */
enum class TriggersAlarmsKey(val keyName: String) {
    /** The visitor tapped the chat launcher. */
    CLICK("launcher_click"),
}
