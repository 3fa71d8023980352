package app.timers

/** Receives the ticks and the end of a shared countdown. */
interface CountdownListener {
    fun onTick(millisUntilFinished: Long)

    fun onFinished()
}
