/*
 * Returns JsonConfig.gson each time it is invoked as a no-argument function.
 */
package app.knowledgebase

import app.network.JsonConfig

internal object DefaultInstanceProvider : () -> Any {
    override fun invoke(): Any {
        return JsonConfig.gson
    }
}
