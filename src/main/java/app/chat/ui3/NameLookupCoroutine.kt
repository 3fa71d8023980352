/*
 * Wraps a name and its NameFormatter output in a NameResult, without suspending.
 */
package app.chat.ui3

import app.chat.format.NameFormatter
import app.chat.model.NameResult

class NameLookupCoroutine(val name: String) {
    fun invokeSuspend(): NameResult {
        return NameResult(name, NameFormatter.format(name))
    }
}
