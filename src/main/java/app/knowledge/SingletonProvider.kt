/*
 * Acts as a no-argument factory that returns a process-wide shared instance. Kind 1 gives
 * KnowledgeBaseHelper, and any other kind gives PreferenceOps. Each branch reads and sets the
 * target class's static instance while holding that class's own lock.
 */
package app.knowledge

import android.app.Application
import helpers.KnowledgeBaseHelper
import preferences.PreferenceOps

internal class SingletonProvider(private val application: Application, private val kind: Int) : () -> Any {
    // Returns the shared instance, creating it on first use
    override fun invoke(): Any {
        when (kind) {
            1 -> {
                // Both the null check and the assignment happen under the lock, so concurrent
                // first calls still create only one helper.
                synchronized(KnowledgeBaseHelper.lock) {
                    var helper = KnowledgeBaseHelper.instance
                    if (helper == null) {
                        helper = KnowledgeBaseHelper()
                        KnowledgeBaseHelper.instance = helper
                    }
                    return helper
                }
            }
            else -> {
                synchronized(PreferenceOps.lock) {
                    var ops = PreferenceOps.instance
                    if (ops == null) {
                        ops = PreferenceOps()
                        PreferenceOps.instance = ops
                    }
                    return ops
                }
            }
        }
    }
}
