package media

/** Where a voice-note recorder stands: set up, header written, capturing, finished, or failed. */
enum class RecorderState { INITIALIZING, READY, RECORDING, STOPPED, ERROR }
