package pexsdk

import java.util.Hashtable

/**
 * Hears the chat socket. Each pushed frame arrives in [onMessage] as a table with "mtype" (the
 * frame's type) and "msg" (its data, a nested table).
 */
interface PexListener {
    fun onConnected()

    fun onMessage(hashtable: Hashtable<*, *>)

    fun onDisconnected()
}
