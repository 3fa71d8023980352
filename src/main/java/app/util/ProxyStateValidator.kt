/*
 * Declares validation hooks for message lists, current and new modes, new groups and a
 * StatusMessage, each returning Unit.
 */
package app.util

import io.nekohasekai.libbox.StatusMessage

fun validateMessage(message: ArrayList<*>) {
}

fun validateModes(currentMode: String, modeList: ArrayList<String?>) {
}

fun validateNewMode(newMode: String) {
}

fun validateNewGroups(newGroups: ArrayList<*>) {
}

fun validateStatus(status: StatusMessage) {
}
