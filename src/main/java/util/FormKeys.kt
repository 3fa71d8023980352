package util

import status.CallStatus

/** The key a status's pre-chat form is cached under, e.g. "chat_online". */
object FormKeys {
    @JvmStatic
    fun keyOf(status: CallStatus): String =
        status.module.key + "_" + if (status.isOnline) "online" else "offline"
}
