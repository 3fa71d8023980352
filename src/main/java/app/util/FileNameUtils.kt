package app.util

/**
 * Provides logic for generating file names for export/backup
 */
object FileNameUtils {
    /**
     * Builds an export file name from [fileName]: parentheses are removed, colons become dashes,
     * spaces become underscores, and [time] is added before the extension.
     */
    fun buildExportFileName(fileName: String, time: String): String {
        return fileName
            .replace(Regex("\\("), "")
            .replace(Regex("\\)"), "")
            .replace(Regex(":"), "-")
            .replace(' ', '_')
            .run {
                // Splits at the last dot; for example, "a:b (1).txt" with time T gives
                // "a-b_1_T.txt".
                val j = lastIndexOf(".")
                // With no dot, lastIndexOf returns -1 and the time is simply appended.
                if (j in 0..lastIndex) {
                    val type = "." + substring(j + 1)
                    substring(0, j) + "_$time$type"
                } else "${this}_$time"
            }
    }
}
