/*
 * Saves a crash as a JSON file in a crash-reports folder under the no-backup files directory,
 * where CrashUploadStarter picks it up later. The report is written to a hidden temp file and then
 * renamed into place, so the filter only ever sees complete reports. After each save, only the
 * five most recently modified reports are kept.
 */
package app.crash

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.solredex.pk.utils.CrashReport
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object CrashReporter {
    /**
     * Also used by CrashUploadStarter to read the reports back, so both sides share one
     * serialisation.
     */
    val gson = Gson()

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var initialized = false

    fun writeCrashReport(
        context: Context,
        thread: Thread,
        throwable: Throwable,
    ) {
        // The printed stack trace is cut to its first 65536 characters.
        val report =
            CrashReport(
                timestamp = System.currentTimeMillis(),
                packageName = context.packageName,
                appVersion = "3.1.1",
                deviceNo = runCatching {
                    // Any failure reading the preference leaves deviceNo null rather than losing
                    // the report.
                    context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE)
                        .getString("mach_id", null)
                }.getOrNull(),
                thread = thread.name,
                exceptionType = throwable.javaClass.name,
                message = throwable.message,
                stackTrace =
                    java.io.StringWriter().also { sw ->
                        throwable.printStackTrace(java.io.PrintWriter(sw))
                    }.toString().take(65536),
                manufacturer = Build.MANUFACTURER,
                model = Build.MODEL,
                androidVersion = Build.VERSION.RELEASE,
                sdkInt = Build.VERSION.SDK_INT,
            )

        val dir = File(context.noBackupFilesDir, "crash-reports")
        // If the folder is missing and cannot be made, the crash is not recorded.
        if (!dir.exists() && !dir.mkdirs()) return

        // Timestamp plus process id keeps apart the names of two processes crashing in the same
        // millisecond.
        val targetFile =
            File(dir, "crash-${report.timestamp}-${android.os.Process.myPid()}.json")
        // The leading dot and .tmp suffix keep the half-written file out of CrashReportFilter's
        // match; if the rename fails, the temp file is removed and this report is lost.
        val tempFile = File(dir, ".${targetFile.name}.tmp")
        tempFile.writeText(gson.toJson(report))
        if (!tempFile.renameTo(targetFile)) tempFile.delete()

        // Keep only the five newest reports
        dir.listFiles(CrashReportFilter(0))
            ?.sortedByDescending { it.lastModified() }
            ?.drop(5)
            ?.forEach { it.delete() }
    }
}
