/*
 * Suspends until ConfigStore.load() returns.
 */
package app.handlers

import config.ConfigStore

suspend fun waitCoroutine() {
	ConfigStore.load()
}
