package common

/** The wall clock in milliseconds since the epoch. */
object Clock {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentTimeMillis(): Long = now()
}
