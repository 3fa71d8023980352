package media

import android.media.AudioRecord

/**
 * Fires every frame period while a voice note is recorded: reads the samples captured since the
 * last call and has the recorder append them to its file off the audio thread.
 */
class RecordingCallback(private val recorder: ClickForwarder) : AudioRecord.OnRecordPositionUpdateListener {

    override fun onPeriodicNotification(record: AudioRecord) {
        if (recorder.state != RecorderState.RECORDING) return
        val chunk = ByteArray(recorder.buffer.size)
        val read = record.read(chunk, 0, chunk.size)
        if (read <= 0) return
        val executor = recorder.executor
        if (executor != null && !executor.isShutdown) {
            executor.execute { recorder.write(chunk, read) }
        } else {
            recorder.write(chunk, read)
        }
    }

    // The recorder sets no marker, so only the periodic notification carries samples.
    override fun onMarkerReached(record: AudioRecord) = Unit
}
