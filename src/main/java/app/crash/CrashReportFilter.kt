/*
 * Accepts regular files whose name starts with "crash-" and whose extension is json; both mode
 * values give the same test.
 */
package app.crash

import java.io.File
import java.io.FileFilter

class CrashReportFilter(private val mode: Int) : FileFilter {
    override fun accept(f: File): Boolean =
        when (mode) {
            0 -> f.isFile && f.name.startsWith("crash-") && f.extension == "json"
            else -> f.isFile && f.name.startsWith("crash-") && f.extension == "json"
        }
}
