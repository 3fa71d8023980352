package callbacks

/**
 * The outcome of a chat request that runs on its own: told when it starts, and then whether it
 * succeeded or failed (with the server's error code and message, and the chat id the request was
 * made for).
 */
interface ResultCallback {
    fun onStart()

    fun onFailure(errorCode: Int, errorMessage: String?, oldChid: String?)

    fun onSuccess()
}
