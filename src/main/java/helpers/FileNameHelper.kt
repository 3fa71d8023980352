package helpers

/** Names of the files the chat keeps on this device. */
object FileNameHelper {
    /**
     * The local name of a file called [name] that belongs to the message [id]: the name without
     * any folder part, with the id put before its extension so two files of one name don't meet
     * ("report.pdf", 42 → "report_42.pdf"). An id of 0 or less leaves the name as it is.
     */
    @JvmStatic
    fun getFileName(name: String?, id: Long): String {
        val base = name?.substringAfterLast('/')?.substringAfterLast('\\')?.trim().orEmpty()
            .ifEmpty { "file" }
        if (id <= 0) return base
        val dot = base.lastIndexOf('.')
        return if (dot > 0) "${base.substring(0, dot)}_$id${base.substring(dot)}" else "${base}_$id"
    }
}
