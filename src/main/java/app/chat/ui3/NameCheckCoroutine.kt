/*
 * Pairs a name with its NameFormatter result in a NameResult.
 */
package app.chat.ui3

import app.chat.format.NameFormatter
import app.chat.model.NameResult

class NameCheckCoroutine(val name: String) {
    fun invokeSuspend(): NameResult = NameResult(name, NameFormatter.format(name))
}
