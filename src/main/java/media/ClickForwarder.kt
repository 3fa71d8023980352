package media

import android.app.Activity
import android.media.AudioRecord
import android.util.Log
import android.view.ViewGroup
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.ThreadPoolExecutor

/**
 * The chat's voice-note recorder: 16-bit PCM from an [AudioRecord] written to a WAV file. The
 * chat screen sets it up and writes the header; [RecordingCallback] appends each frame period's
 * samples; [release] stops the capture and fills in the header's sizes.
 */
class ClickForwarder {
    lateinit var audioRecord: AudioRecord
    var executor: ThreadPoolExecutor? = null
    var filePath: String? = null
    var randomAccessWriter: RandomAccessFile? = null
    var state: RecorderState = RecorderState.INITIALIZING
    var buffer: ByteArray = ByteArray(0)

    /** Bytes of audio written after the 44-byte header. */
    @Volatile
    var payloadSize: Int = 0
    var bitsPerSample: Short = 16
    var channels: Short = 1
    var sampleRate: Int = 0
    var framePeriod: Int = 0
    var bufferSize: Int = 0
    var isPaused: Boolean = false
    var isStopped: Boolean = false
    var isCompleted: Boolean = false

    /** Whether the visitor slid the record button away: the note is then thrown away. */
    var swipedLeft: Boolean = false
    var activity: Activity? = null
    var parentLayout: ViewGroup? = null
    var callback: Runnable? = null

    /** Appends [count] bytes of [data] to the file; called on the recorder's executor. */
    @Synchronized
    fun write(data: ByteArray, count: Int) {
        val writer = randomAccessWriter ?: return
        if (state != RecorderState.RECORDING || isPaused || count <= 0) return
        try {
            writer.write(data, 0, count)
            payloadSize += count
        } catch (e: IOException) {
            Log.e(ClickForwarder::class.java.name, e.message ?: "write failed")
            state = RecorderState.ERROR
        }
    }

    /** Stops the capture and completes the WAV file: the RIFF and data sizes go into the header. */
    @Synchronized
    fun release() {
        if (state == RecorderState.RECORDING) {
            try {
                audioRecord.stop()
            } catch (e: IllegalStateException) {
                Log.e(ClickForwarder::class.java.name, e.message ?: "stop failed")
            }
            isStopped = true
        }
        val writer = randomAccessWriter
        if (writer != null) {
            try {
                writer.seek(4)
                writer.writeInt(Integer.reverseBytes(36 + payloadSize))
                writer.seek(40)
                writer.writeInt(Integer.reverseBytes(payloadSize))
                writer.close()
                isCompleted = state == RecorderState.RECORDING
            } catch (e: IOException) {
                Log.e(ClickForwarder::class.java.name, e.message ?: "header update failed")
            }
            randomAccessWriter = null
        }
        if (this::audioRecord.isInitialized) audioRecord.release()
        executor?.shutdown()
        state = RecorderState.STOPPED
        callback?.run()
    }

    companion object {
        /** Rates the recorder can use, highest quality first. */
        @JvmField
        val sampleRates: IntArray = intArrayOf(44100, 22050, 11025, 8000)
    }
}
