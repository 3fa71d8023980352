/*
 * Passes the requested modules unchanged to Dependencies.syncModules as varargs.
 */
package app.startup2

import actions.ChatActionType

suspend fun moduleSyncJob(modules: Array<ChatActionType>) {
    Dependencies.syncModules(*modules)
}
