package com.zoho.livechat.android.modules.messages.domain.entities

/**
 * Checks whether this status represents a failed message state.
 *
 * A status is considered failed if it is either:
 * - [Message.Status.Failure], or
 * - [Message.Status.WmsFailure]
 *
 * @receiver The [Message.Status] value to evaluate
 * @return `true` if the status represents a failure state, otherwise `false`
 */
fun Message.Status.isFailedStatus(): Boolean =
    this == Message.Status.Failure || this == Message.Status.WmsFailure
