package utils

import kotlinx.coroutines.Job
import java.util.concurrent.ConcurrentHashMap

/**
 * The running uploads of the chat, by "chatId_messageId": the send job of each message with a
 * file, so that a cancel or a new send of the same message finds it. Messages merged into one
 * send share one job.
 */
object UploadManager {
    @JvmField
    val uploadJobs: MutableMap<String, Job> = ConcurrentHashMap()
}
