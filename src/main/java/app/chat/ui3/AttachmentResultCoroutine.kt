/*
 * Handles the result of an image capture. When the result code is -1 and MediaState holds a
 * captured URI, it notifies that URI's observers, loads the file on the IO dispatcher and asks the
 * media scanner to index it. FileSizeCoroutine then supplies a prepared copy of the file and that
 * copy's size. Within the size limit, the chat's presence and status decide the action: start a
 * chat, send a message or question, or upload the copy. Over the limit, the copy is deleted and a
 * toast is shown.
 */
package app.chat.ui3

import android.media.MediaScannerConnection
import android.widget.Toast
import androidx.activity.result.ActivityResult
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import helpers.FileNameHelper
import utils.FileUtils
import utils.MediaState
import common.Clock

suspend fun AttachmentResultCoroutine(activityResult: ActivityResult?, chatFragment: ChatFragment) {
    if (activityResult?.resultCode == -1 && MediaState.capturedImageUri != null) {
        chatFragment.activity?.contentResolver?.notifyChange(MediaState.capturedImageUri!!, null)
        // The file name is taken from the URI and looked up on disk off the main thread; a null
        // result flows on as a null path and name.
        val imageFile = withContext(Dispatchers.IO) {
            FileUtils.getFileFromDisk(FileNameHelper.getFileNameFromUri(MediaState.capturedImageUri))
        } as File?
        MediaScannerConnection.scanFile(chatFragment.context, arrayOf(imageFile?.absolutePath), null, EmptyScanCompletedListener())
        try {
            // Null when the fragment has no context or the resolver knows no type; it is passed
            // unchanged to the upload.
            val mimeType = MediaState.capturedImageUri?.let { chatFragment.context?.contentResolver?.getType(it) }
            // One timestamp names the copy and goes to the upload, so both refer to the same
            // moment.
            val currentTimeMillis = Clock.currentTimeMillis()
            val name = imageFile?.name
            // The Ref holders let FileSizeCoroutine return the copy and its length from inside
            // withContext; a null copy leaves size 0, which passes the limit check.
            val size = Ref.LongRef()
            val tempFile = Ref.ObjectRef<File?>()
            withContext(Dispatchers.IO) { FileSizeCoroutine(tempFile, imageFile, name, currentTimeMillis, size) }
            // Only attachments smaller than 51200000 bytes are sent
            if (size.element < 51200000L) {
                if (chatFragment.chat == null) {
                    // The same resource id is passed both as an id and as its resolved text; the
                    // captured image itself is not sent in this branch.
                    val message = chatFragment.getString(2131886533)
                    chatFragment.startNewChat(2131886533, message)
                    chatFragment.updateQueueLayout()
                    chatFragment.refreshChatState()
                } else if (chatFragment.chat?.status == 7) {
                    // With status 7, the resolved text goes into the existing chat through
                    // sendMessage.
                    val message = chatFragment.getString(2131886533)
                    chatFragment.sendMessage(2131886533, message)
                    chatFragment.updateQueueLayout()
                    chatFragment.refreshChatState()
                } else if (chatFragment.chat?.status == 6) {
                    // With status 6, the text goes through sendQuestion instead.
                    val message = chatFragment.getString(2131886533)
                    chatFragment.sendQuestion(message)
                    chatFragment.updateQueueLayout()
                    chatFragment.refreshChatState()
                } else {
                    // Any other status refreshes chat state first, then uploads.
                    chatFragment.refreshChatState()
                    // The captured copy is sent as an attachment message (the message built alone
                    // would never leave the device).
                    withContext(Dispatchers.IO) {
                        // The copy is uploaded, not the original capture, with the shared
                        // timestamp, size and MIME type; uploadAttachment returns a function that
                        // is invoked at once.
                        uploadAttachment(tempFile.element, currentTimeMillis, null, name, size.element, mimeType, chatFragment, false)()
                    }
                }
            } else {
                // The toast's context comes from the SDK application manager and may be null.
                tempFile.element?.delete()
                Toast.makeText(ZohoLiveChat.getApplicationManager()?.context, 2131886733, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Failures while preparing or sending are only logged.
            LiveChatUtil.log(e)
        }
    }
}
