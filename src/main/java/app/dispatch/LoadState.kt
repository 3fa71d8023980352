package app.dispatch

/** Where the splash screen's start-up work stands. */
enum class LoadState {
    LOADING,
    READY,
    ERROR,
}
