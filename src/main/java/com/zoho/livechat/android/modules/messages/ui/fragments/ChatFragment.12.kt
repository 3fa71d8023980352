package com.zoho.livechat.android.modules.messages.ui.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.media.AudioRecord
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ViewBotCardImageActivity
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil

import Z5.p_2
import chat.ChatHandler
import connection.Connectivity
import core.AppContext
import common.Clock
import listeners.ChatEventListener
import listeners.ChatInputListener
import listeners.CredentialAuthCallback
import listeners.PreferenceInitializers
import listeners.TimerListener
import media.ClickForwarder
import helpers.ContextColors
import media.FileNameHelper
import media.PreferencesHolder
import media.RecorderState
import media.RecorderThreadFactory
import media.RecordingCallback
import unnamed.ToastHelper
import network.QuestionResponseThread
import text.EmojiSpanner
import ui.ChatBinding
import app.ui.ChatViewHolder
import util.ThemeAttributes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ChatFragment : BaseFragment(), View.OnClickListener, TextWatcher, CredentialAuthCallback, TimerListener, View.OnTouchListener, ChatEventListener, ChatInputListener, PreferenceInitializers {
    lateinit var selectedMessage: Message
    lateinit var chatViewHolder: ChatViewHolder
    var chat: SalesIQChat? = null
    var clickHandler: ChatHandler? = null
    var chatBinding: ChatBinding? = null
    var audioRecorder: ClickForwarder? = null
    var mediaUri: Uri? = null
    var canVibrate = false
    var touchStartX = 0
    var lastLineCount: Int? = null
    var swipeThreshold = 0
    var lastStateValue: Int? = null
    var lastActivityTime: Long = 0
    var pendingFlag: Boolean? = null
    var chatRequestCount = 0
    var readyFlag: Boolean? = null
    var isAttachmentPending = false
    var handler2: ChatHandler? = null
    var audioDuration: Long? = null
    var isPaused = false
    var draftText2: String = ""
    val attachmentLauncher: ActivityResultLauncher<String>
    val filePickerLauncher: ActivityResultLauncher<Intent>
    val lazyValue: p_2

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        runCatching {
            this.lifecycleScope.launch {
            }
        }.exceptionOrNull()?.apply {
            LiveChatUtil.log(this)
            // A failure while setting up the view closes the screen instead of leaving it
            // half-built.
            onBackPressed()
        }
    }

    override fun onTextChanged(
        s: CharSequence,
        cursorBegin: Int,
        cursorRight: Int,
        cursorEnd: Int
    ) {
        updateSendButton(isInputBlocked())

        if (cursorEnd > 0 && !Connectivity.isOnline()) {
            this.lifecycleScope.launch(Dispatchers.IO) {

            }
        } else {
            if (chat?.status == 2 && draftText2.isEmpty()) {
                // Removing pending what-0 messages first keeps at most one queued, however fast
                // the user types.
                clickHandler?.removeMessages(0)
                clickHandler?.sendEmptyMessage(0)
            }
        }
        val linesCount = chatViewHolder.messageEditText.lineCount
        // Keep the list pinned to the bottom when the input grows or shrinks
        if (lastLineCount == null || linesCount != lastLineCount) {
            // lastStateValue was saved on the previous call, so this checks where the list was
            // before the edit.
            if (lastStateValue == 0) {
                scrollToBottom()
            }
        }
        lastLineCount = linesCount
        lastStateValue = getFirstVisiblePosition()
    }

    override fun onTick(time: Int) {
        // A timerEndTime of 0, or no chat, means there is no timer to show.
        if ((chat?.timerEndTime ?: 0L) != 0L) {
            var isBefore12 = false
            // The scroll runs only when the list is at position 0 and the timer bar is just
            // appearing. Later ticks do not scroll again.
            if (getFirstVisiblePosition() == 0) {
                isBefore12 = chatViewHolder.timerLayout.visibility != View.VISIBLE
            }
            chatViewHolder.timerLayout.visibility = View.VISIBLE
            val indexOfTime1 = resources.getString(R.string.zohosalesiq_chat_statusbar_timeleft)
            // The placeholder index is taken from the unformatted template. It still fits the
            // formatted text because the characters before the placeholder do not change. The
            // resource must contain %1$s: otherwise the index is -1 and setSpan throws.
            val indexOfTime = indexOfTime1.indexOf("%1\$s")
            val timeText = String.format(indexOfTime1, time.toString())
            val spanStringText = SpannableString(timeText)
            val titleColor = ThemeAttributes.getColor(chatViewHolder.rootLayout.context, R.attr.zsalesiq_chat_timercounttextcolor, -1.0f)
            // The span runs from the placeholder to the end, so the count and any text after it
            // take the timer color.
            spanStringText.setSpan(ForegroundColorSpan(titleColor), indexOfTime, spanStringText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            chatViewHolder.timerTextView.text = spanStringText

            if (isBefore12)
                scrollToBottom()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // When the input has text, this returns false so the view handles the touch normally.
        if (isInputEmpty()) {
            val rawX = event.rawX.toInt()
            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (audioRecorder != null) {
                        if (event.rawX - rawX > 0.5) {
                            audioRecorder?.swipedLeft = false
                        } else {
                            audioRecorder?.swipedLeft = true
                        }
                    }
                    val swipeDistance = (touchStartX - event.rawX).toInt()
                    val isRtl = ToastHelper.isRtl()
                    // Slide-to-cancel moves toward the start edge of the layout
                    if (isRtl && swipeDistance < 0 || !isRtl && swipeDistance > 0) {
                        chatViewHolder.slideToCancelLayout.x = -swipeDistance.toFloat()
                        // Alpha fades linearly with swipe distance. With a 1080 px screen the
                        // threshold is 270, so a 135 px swipe gives 0.5, and 270 px or more gives
                        // ≤ 0, which cancels.
                        val alpha = (swipeThreshold - abs(swipeDistance)).toFloat() / swipeThreshold
                        // Status 4 also cancels immediately, whatever the distance.
                        if (alpha <= 0 || chat?.status == 4) {
                            // canVibrate is set true on ACTION_DOWN. While it is false, a
                            // cancel-worthy move is consumed without cancelling.
                            if (!canVibrate) {
                                return true
                            }
                            try {
                                if (activity != null) {
                                    // VibrationEffect needs API 26. Older devices use the
                                    // long-duration overload; both vibrate for 150 ms.
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        (activity!!.getSystemService("vibrator") as Vibrator).vibrate(
                                            VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE)
                                        )
                                    } else {
                                        (activity!!.getSystemService("vibrator") as Vibrator).vibrate(
                                            150
                                        )
                                    }
                                }
                            } catch (ex: Exception) {
                                LiveChatUtil.log(ex)
                            }

                            clearTimer()
                            clearInputField()
                            // A synthetic ACTION_UP is sent to the record button so its touch
                            // handling ends the gesture as if the finger had lifted.
                            val cancelEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis() + 100,
                                MotionEvent.ACTION_UP,
                                0f,
                                0f,
                                0
                            )
                            chatViewHolder.audioRecordButton.dispatchTouchEvent(cancelEvent)
                            return true
                        } else {
                            chatViewHolder.slideToCancelLayout.alpha = alpha
                            return true
                        }
                    }

                    chatViewHolder.slideToCancelLayout.x = 0f
                    chatViewHolder.slideToCancelLayout.alpha = 1f
                    return true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    finishAudioRecording()
                    return true
                }
                MotionEvent.ACTION_DOWN -> {
                    // Without RECORD_AUDIO the down event is consumed and recording does not
                    // start. If the permission was asked for before, the explanation dialog is
                    // shown first and the request runs when it is dismissed.
                    if (activity != null && ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        var requestPermission = false
                        try {
                            requestPermission = PreferencesHolder.requestedPermissions.contains(android.Manifest.permission.RECORD_AUDIO)
                        } catch (ex: Exception) {
                            LiveChatUtil.log(ex)
                        }
                        if (requestPermission) {
                            PreferencesHolder.showDialog(activity, 305, resources.getString(R.string.salesiq_enable_audio_permission))
                                .setOnDismissListener {
                                    attachmentLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                                }
                        } else {
                            attachmentLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                        }
                        return true
                    }

                    chatViewHolder.recordingLayout.visibility = View.VISIBLE
                    chatViewHolder.recordingDotImageView.setColorFilter(ContextColors.colorOf(chatViewHolder.recordingDotImageView.context, R.attr.siq_chatinputdefaultdotscolor), PorterDuff.Mode.SRC_ATOP)
                    chatViewHolder.messageInputLayout.visibility = View.INVISIBLE
                    // These values are reset on every press, so each gesture measures its swipe
                    // from its own start point.
                    touchStartX = event.rawX.toInt()
                    swipeThreshold = AppContext.screenSize().x / 4
                    canVibrate = true
                    lastActivityTime = System.currentTimeMillis()
                    chatRequestCount = 0
                    isAttachmentPending = true
                    chatViewHolder.recordingTimeTextView.text = ""
                    handler2?.sendEmptyMessage(0)
                    audioDuration = Clock.now()
                    // The millisecond timestamp gives each voice note its own file name.
                    val fileName = "Voice_note_" + audioDuration + ".mp3"
                    val fileDirectory = FileNameHelper.fileCache.getAudioDirectory()
                    val voiceNoteFile = File(fileDirectory, fileName)
                    // A failed create is only logged. Opening the file later in "rw" mode creates
                    // it if it is still missing.
                    if (!voiceNoteFile.exists()) {
                        try {
                            voiceNoteFile.createNewFile()
                        } catch (e: IOException) {
                            LiveChatUtil.log(e)
                        }
                    }
                    mediaUri = Uri.fromFile(voiceNoteFile)

                    // Set up a 16-bit mono PCM recorder
                    val audioRecordLayout = chatViewHolder.audioRecordLayout
                    val fragmentActivity = activity
                    val sampleRate = ClickForwarder.sampleRates[3]
                    val recorder = ClickForwarder()
                    recorder.executor = ThreadPoolExecutor(5, 30, 10L, TimeUnit.SECONDS, RecorderThreadFactory())
                    recorder.audioRecord = null
                    recorder.filePath = null
                    recorder.isPaused = false
                    recorder.isStopped = false
                    recorder.isCompleted = false
                    recorder.swipedLeft = false
                    val positionListener = RecordingCallback(recorder)
                    try {
                        recorder.activity = fragmentActivity
                        recorder.parentLayout = audioRecordLayout
                        recorder.bitsPerSample = 16
                        recorder.channels = 1
                        recorder.sampleRate = sampleRate
                        recorder.callback = Runnable { }
                        // framePeriod is the number of samples in 120 ms at this rate; at 8000 Hz
                        // it would be 960. The buffer starts at 4 bytes per frame, so 960 frames
                        // would need 3840 bytes.
                        recorder.framePeriod = sampleRate * 120 / 1000
                        recorder.bufferSize = recorder.framePeriod * 32 / 8
                        // If the platform minimum is larger, the buffer is raised to it and
                        // framePeriod becomes a quarter of it. This keeps the same
                        // 4-bytes-per-frame ratio used above.
                        if (recorder.bufferSize < AudioRecord.getMinBufferSize(sampleRate, 16, 2)) {
                            recorder.bufferSize = AudioRecord.getMinBufferSize(sampleRate, 16, 2)
                            recorder.framePeriod = recorder.bufferSize / 4
                        }
                        // Platform constants: source 1 is MIC, channel config 16 is
                        // CHANNEL_IN_MONO, format 2 is ENCODING_PCM_16BIT. These must match
                        // bitsPerSample and channels set above, because the header and buffer
                        // sizes are derived from those fields.
                        val record = AudioRecord(1, sampleRate, 16, 2, recorder.bufferSize)
                        recorder.audioRecord = record
                        // An AudioRecord can be built without the microphone being usable.
                        // Throwing here sends control to the catch, which marks the recorder ERROR
                        // so the later steps skip it.
                        if (record.state != AudioRecord.STATE_INITIALIZED) {
                            throw Exception("AudioRecord initialization failed")
                        }
                        record.setRecordPositionUpdateListener(positionListener)
                        record.setPositionNotificationPeriod(recorder.framePeriod)
                        recorder.filePath = null
                        recorder.state = RecorderState.INITIALIZING
                    } catch (e: Exception) {
                        e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                        recorder.state = RecorderState.ERROR
                    }
                    audioRecorder = recorder

                    val absolutePath = voiceNoteFile.absolutePath
                    try {
                        if (recorder.state == RecorderState.INITIALIZING) {
                            recorder.filePath = absolutePath
                        }
                    } catch (e: Exception) {
                        e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                        recorder.state = RecorderState.ERROR
                    }

                    val preparedRecorder = audioRecorder
                    if (preparedRecorder != null) {
                        val recordSampleRate = preparedRecorder.sampleRate
                        val bits = preparedRecorder.bitsPerSample
                        val channels = preparedRecorder.channels
                        try {
                            // State moves INITIALIZING → READY only when the header is written.
                            // Any other path ends in ERROR, and a recorder that never reached
                            // INITIALIZING is released.
                            if (preparedRecorder.state == RecorderState.INITIALIZING) {
                                if ((preparedRecorder.audioRecord.state == AudioRecord.STATE_INITIALIZED) and (preparedRecorder.filePath != null)) {
                                    // WAV header; the size fields are left at 0 here
                                    val writer = RandomAccessFile(preparedRecorder.filePath, "rw")
                                    preparedRecorder.randomAccessWriter = writer
                                    // Truncating first makes the 44-byte header start at offset 0,
                                    // even if the file already had content.
                                    writer.setLength(0L)
                                    writer.writeBytes("RIFF")
                                    writer.writeInt(0)
                                    writer.writeBytes("WAVE")
                                    writer.writeBytes("fmt ")
                                    // RandomAccessFile writes big-endian, but WAV fields are
                                    // little-endian, so every number is byte-reversed. 16 is the
                                    // fmt chunk length for PCM.
                                    writer.writeInt(Integer.reverseBytes(16))
                                    // Audio format 1 means uncompressed PCM.
                                    writer.writeShort(java.lang.Short.reverseBytes(1.toShort()).toInt())
                                    writer.writeShort(java.lang.Short.reverseBytes(channels).toInt())
                                    writer.writeInt(Integer.reverseBytes(recordSampleRate))
                                    // Byte rate is rate × channels × bytes per sample. For mono
                                    // 16-bit at 8000 Hz that is 16000.
                                    writer.writeInt(Integer.reverseBytes(recordSampleRate * channels * bits / 8))
                                    // Block align is bytes per frame, 2 for mono 16-bit.
                                    writer.writeShort(java.lang.Short.reverseBytes((channels * bits / 8).toShort()).toInt())
                                    writer.writeShort(java.lang.Short.reverseBytes(bits).toInt())
                                    writer.writeBytes("data")
                                    writer.writeInt(0)
                                    // The read buffer holds one frame period of samples,
                                    // framePeriod × 2 bytes for mono 16-bit. That is half the
                                    // AudioRecord buffer size chosen above.
                                    preparedRecorder.buffer = ByteArray(preparedRecorder.framePeriod * bits / 8 * channels)
                                    preparedRecorder.state = RecorderState.READY
                                } else {
                                    preparedRecorder.state = RecorderState.ERROR
                                }
                            } else {
                                preparedRecorder.release()
                                preparedRecorder.state = RecorderState.ERROR
                            }
                        } catch (e: Exception) {
                            e.message?.let { Log.e(ClickForwarder::class.java.name, it) }
                            preparedRecorder.state = RecorderState.ERROR
                        }
                    }

                    val startedRecorder = audioRecorder
                    startedRecorder?.swipedLeft = true
                    if (startedRecorder != null) {
                        // Recording starts only from READY. The first read runs right after
                        // startRecording. After that, the position listener fires every
                        // framePeriod frames as set above.
                        if (startedRecorder.state == RecorderState.READY) {
                            startedRecorder.payloadSize = 0
                            val record = startedRecorder.audioRecord
                            record.startRecording()
                            val buffer = startedRecorder.buffer
                            record.read(buffer, 0, buffer.size)
                            startedRecorder.state = RecorderState.RECORDING
                        } else {
                            startedRecorder.state = RecorderState.ERROR
                        }
                    }

                    return true
                }
            }
            return true
        }
        return false

    }

    fun openImageCard(message: Message) {
        runCatching {
            LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText)
            val intent = Intent(context, ViewBotCardImageActivity::class.java)
            intent.putExtra("IMAGEDNAME", EmojiSpanner.getInstance().process(message.displayName).toString())
            intent.putExtra("IMAGETIME", message.serverTime)
            intent.putExtra("IMAGEID", message.id)
            intent.putExtra("IMAGEURI", message.meta?.displayCard?.image)
            startActivity(intent)

        }.exceptionOrNull()?.also {
            LiveChatUtil.log(it)
        }
    }

    fun openFileInput(message: Message) {
        message.meta?.inputCard?.allowedFileExtensions?.let {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            val mimeTypes: MutableList<String> = ArrayList()
            // Extensions with no known MIME type are dropped. If none are known, the array is
            // empty.
            for (str in it) {
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(str)
                if (mimeType != null) {
                    mimeTypes.add(mimeType)
                }
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            // A null limit counts as 0, so multi-select is enabled only for limits above 1.
            if ((message.meta?.inputCard?.maximumLimit ?: 0) > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            // The type is left broad; EXTRA_MIME_TYPES narrows what the picker offers.
            intent.type = "*/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            filePickerLauncher.launch(intent)

            }
        }



    fun openDisplayCardImage(message: Message, position: Int) {
        runCatching {
            LiveChatUtil.hideKeyboard(chatViewHolder.messageEditText);

            val intent = Intent(context, ViewBotCardImageActivity::class.java)

            intent.putExtra("IMAGEDNAME", EmojiSpanner.getInstance().process(message.displayName).toString());

            intent.putExtra("IMAGETIME", message.serverTime);

            intent.putExtra("IMAGEID", message.id);
            val meta = message.meta
            val displayCard = meta?.displayCard
            // An out-of-range position throws inside runCatching. It is logged and no activity
            // starts.
            val element =
                if (meta != null && displayCard != null) displayCard.elements?.get(position) else null
            intent.putExtra("IMAGEURI", element?.image);

            intent.putExtra("position", position);

            intent.putExtra("id", if (element != null) element.id else null);

            startActivity(intent);
        }.exceptionOrNull()?.also {
            LiveChatUtil.log(it)
        }
    }

    fun openFile(file: File) {
        val nextIntent = Intent(Intent.ACTION_VIEW)
        // The flag lets the viewer read the content URI without holding storage permission.
        nextIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val contentUri = activity?.let {
            FileProvider.getUriForFile(
                it,
                ToastHelper.authority() + ".siqfileprovider",
                file
            )
        }
        var type: String? = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.name))
        if (type == null) {
            type = "*/*"
        } else if (type.startsWith("text/")) {
            type = "text/*"
        }
        nextIntent.setDataAndType(contentUri, type)
        try {
            // With no activity the URI is null and nothing is launched.
            activity?.startActivity(nextIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.salesiq_no_app_to_open_file, Toast.LENGTH_SHORT)
                .show()
        }
    }


    fun sendQuestionResponse(chatId: String, message: String, questionId: String) {
        // A new thread starts on every call.
        val thread: Thread = QuestionResponseThread(message, chat?.visitorid, questionId, chat?.chid) { }
        thread.start()
    }
}
