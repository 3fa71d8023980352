/*
 * Sends saved crash reports to the API, newest first, deleting each one once it is sent. A report
 * that cannot be read as a CrashReport is deleted without being sent. A failed upload stops the
 * run and leaves that report and all older ones for a later call.
 */
package app.crash

import android.content.Context
import com.solredex.pk.utils.CrashReport
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CrashUploadStarter(private val context: Context) {
    suspend fun upload() =
        withContext(Dispatchers.IO) {
            val dir = File(context.applicationContext.noBackupFilesDir, "crash-reports")
            // A missing folder makes listFiles return null, which becomes an empty list and an
            // early return.
            val reports =
                dir.listFiles(CrashReportFilter(1))
                    ?.sortedByDescending { it.lastModified() }
                    ?: emptyList()
            if (reports.isEmpty()) return@withContext
            // If the service cannot be built, every report stays on disk.
            val service =
                runCatching { HttpUtils.createService(ApiService::class.java) }
                    .getOrElse {
                        android.util.Log.w("CrashReporter", "cannot create crash report service", it)
                        return@withContext
                    }
            for (file in reports) {
                val parsed =
                    runCatching { CrashReporter.gson.fromJson(file.readText(), CrashReport::class.java) }
                val parseError = parsed.exceptionOrNull()
                if (parseError != null) {
                    android.util.Log.w("CrashReporter", "discarding malformed crash report ${file.name}", parseError)
                    file.delete()
                    continue
                }
                val report = parsed.getOrNull()
                // Gson returns null for an empty file, which is dropped just like a malformed one.
                if (report == null) {
                    file.delete()
                    continue
                }
                // Only a response code of exactly 200 counts as sent; any other code or an
                // exception counts as a failure.
                val uploaded =
                    runCatching { service.reportCrash(report).code == 200 }
                        .getOrElse {
                            android.util.Log.w("CrashReporter", "crash report upload failed", it)
                            false
                        }
                // Stopping at the first failure avoids further attempts in this run; the remaining
                // files are kept.
                if (!uploaded) break
                file.delete()
            }
        }
}

/** Sends the crash reports saved on this device to the API server, newest first. */
suspend fun startCrashUpload(context: Context) = CrashUploadStarter(context).upload()
