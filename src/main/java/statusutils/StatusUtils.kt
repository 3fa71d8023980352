package statusutils

import status.CallStatus

/**
 * Whether the chat may start without the pre-chat form of this status: with someone online the
 * visitor may skip it, but a message left offline needs the visitor's details.
 */
fun CallStatus.isFormOptional(): Boolean = isOnline
