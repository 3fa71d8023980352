/*
 * Routes one activity-result callback to behaviour chosen by the action code fixed at
 * construction. Codes 0 and 1 treat the result as a camera or microphone permission grant. Code 2
 * handles a file-picker result, and code 3 and any other code pass a plain ActivityResult to jobs
 * on the fragment's lifecycleScope. Every branch reads or changes state on the ChatFragment, such
 * as its current input message, chat, view model and alertDialog. For a pending file-upload
 * widget, the picked files are checked against the widget's limits, copied to cache, turned into
 * attachment messages and sent together.
 */
package app.chat.ui3

import android.Manifest
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import media.PreferencesHolder
import common.Clock
import helpers.FileNameHelper
import popup.PopupDialogs
import utils.ToastUtil
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** ActivityResultCallback shared by several chat-related results. */
class ChatAttachmentCallback(val action: Int, val fragment: ChatFragment) : ActivityResultCallback<Any?> {
    /**
     * The result type depends on action: a Boolean for codes 0 and 1, an ActivityResult otherwise.
     * A mismatched type makes the cast throw ClassCastException.
     */
    override fun onActivityResult(result: Any?) {
        when (action) {
            0 -> {
                val isGranted = result as Boolean
                if (isGranted) {
                    fragment.openCamera()
                } else {
                    // A true rationale after a refusal means the user may be asked again, so only
                    // a toast is shown. False means the system prompt will not appear again, so a
                    // dialog is shown instead.
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        ToastUtil.show(2131886756)
                    } else {
                        PreferencesHolder.showPermissionDialog(
                            fragment.activity, 305,
                            fragment.resources.getString(2131886542)
                        )
                    }
                }
            }
            1 -> {
                val isGranted = result as Boolean
                // A granted microphone permission needs no follow-up here; only a refusal is
                // handled, in the same way as the camera case.
                if (!isGranted) {
                    if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                        ToastUtil.show(2131886758)
                    } else {
                        PreferencesHolder.showPermissionDialog(
                            fragment.activity, 305,
                            fragment.resources.getString(2131886545)
                        )
                    }
                }
            }
            2 -> {
                val fm = result as ActivityResult
                val inputMessage = fragment.currentInputMessage
                // A file-upload widget waiting for an answer takes the picked files; else the file
                // menu's pick is sent as an attachment, as a picked picture is.
                if (fm.resultCode == Activity.RESULT_OK && (inputMessage == null || inputMessage.messageType != Message.Type.WidgetFileUpload)) {
                    fragment.lifecycleScope.launch(Dispatchers.IO) { with(AttachmentResultJob(fm, fragment)) { invoke() } }
                } else if (fm.resultCode == Activity.RESULT_OK && inputMessage != null && inputMessage.messageType == Message.Type.WidgetFileUpload) {
                    // A multiple selection arrives as clipData and a single pick as data; with
                    // neither, only a toast is shown.
                    if (fm.data?.clipData != null || fm.data?.data != null) {
                        val uris: List<Uri?>
                        val clipData = fm.data?.clipData
                        if (fm.data != null && clipData != null) {
                            // Clip items may carry a null uri; the uri!! below then throws inside
                            // runCatching, which marks the batch invalid.
                            uris = (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
                        } else {
                            uris = listOf(fm.data?.data!!)
                        }
                        val minLimit = inputMessage.meta?.inputCard?.minimumLimit ?: -1
                        val maxLimit = inputMessage.meta?.inputCard?.maximumLimit ?: -1
                        // Missing limits default to -1. With limits 2 and 5, picking 3 files
                        // proceeds, 1 file shows the minimum dialog and 6 files show the maximum
                        // dialog.
                        if (uris.size in minLimit..maxLimit) {
                            // ts grows by one per uri, even after a failure, so three files picked
                            // at ts 1000 get names built from 1000, 1001 and 1002 and don't
                            // overwrite each other in the cache.
                            var ts = Clock.now()
                            val listMessages = mutableListOf<Message>()
                            val files = mutableListOf<File>()
                            var isValid = true
                            uris.forEach { uri ->
                                runCatching {
                                    // The size test below is inclusive, so a file of exactly
                                    // 10485760 bytes is still taken.
                                    val fileSize = fragment.getFileSize(uri!!)
                                    // Files larger than 10 MB are not uploaded
                                    if (fileSize <= 10485760L) {
                                        if (uri.path != null) {
                                            val fileData = fragment.openInputStream(uri)
                                            val name = FileNameHelper.getFileNameFromUri(uri)
                                            val file = FileNameHelper.writeFileToCacheDirectory(fileData, FileNameHelper.getFileName(name, ts))!!
                                            files.add(file)
                                            val mimeType = fragment.context?.contentResolver?.getType(uri)
                                            val message = fragment.createAttachmentMessage(file, mimeType, fileSize, name, ts)
                                            // A null message is skipped without clearing isValid,
                                            // so the sent batch can hold fewer messages than
                                            // files.
                                            message?.let { listMessages.add(it) }
                                        } else {
                                            ToastUtil.show(2131886734)
                                            isValid = false
                                        }
                                    } else {
                                        fragment.showFileSizeDialog(true, MessageActionClickListener(fragment, inputMessage, 0))
                                        isValid = false
                                    }
                                }.onFailure { e ->
                                    LiveChatUtil.log(e)
                                    // A single failure stops the whole batch from being sent;
                                    // nothing is sent partially.
                                    isValid = false
                                }
                                ts++
                            }
                            val chat = fragment.chat
                            // Sending also needs the chat and its chid, visitorid and rchatid to
                            // be set; otherwise the prepared messages are dropped without notice.
                            if (chat != null && isValid
                                && chat.chid != null && chat.visitorid != null && chat.rchatid != null
                            ) {
                                // Each message's extras gets the uniqueIDs of every message in the
                                // batch, so all of them reference the same chain. A message whose
                                // extras is null keeps null.
                                fragment.chatViewModel.sendAllAsSingleMessage(
                                    chat.convID,
                                    chat.chid,
                                    chat.visitorid!!,
                                    listMessages.map { message ->
                                        message.copy(extras = message.extras?.copy(chainedMessageIds = listMessages.map { msg -> msg.uniqueID }))
                                    },
                                )
                            }
                        } else if (minLimit > uris.size) {
                            fragment.alertDialog = PopupDialogs.showDialog(
                                fragment.context,
                                content = String.format(fragment.getString(2131886751), minLimit),
                                positiveText = fragment.getString(2131886732),
                                onPositiveClick = MessageActionClickListener(fragment, inputMessage, 1),
                                negativeText = fragment.getString(2131886727)
                            )
                        } else {
                            fragment.alertDialog = PopupDialogs.showDialog(
                                fragment.context,
                                content = String.format(fragment.getString(2131886740), maxLimit),
                                positiveText = fragment.getString(2131886732),
                                onPositiveClick = MessageActionClickListener(fragment, inputMessage, 2),
                                negativeText = fragment.getString(2131886727)
                            )
                        }
                    } else {
                        ToastUtil.show(2131886734)
                    }
                }
            }
            3 -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Unlike action 2, no input-message check is made here. An OK result always
                    // goes to AttachmentResultJob on the IO dispatcher, and other results are
                    // ignored.
                    fragment.lifecycleScope.launch(Dispatchers.IO) { with(AttachmentResultJob(activityResult, fragment)) { invoke() } }
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                // Any other action code handles the result whatever its result code, on
                // lifecycleScope's main dispatcher rather than IO.
                fragment.lifecycleScope.launch { AttachmentResultCoroutine(activityResult, fragment) }
            }
        }
    }
}
