/*
 * Holds one call record from a conversation, with every field nullable, and two enums that name a
 * call's state and which side started or ended it.
 */
package com.zoho.livechat.android.modules.conversations.models

import androidx.annotation.Keep

class SalesIQConversation {
    @Keep
    data class Media(
            val id: String?,
            val endTime: Long?,
            val initiatedBy: CallParticipant?,
            val pickupTime: Long?,
            val connectedTime: Long?,
            val status: CallStatus?,
            val endedBy: CallParticipant?,
            val type: String?,
            val createdTime: Long?,
    ) {
        enum class CallStatus {
            ENDED,
            MISSED,
            CANCELLED,
            CONNECTED,
            INVITED,
            INITIATED,
            ACCEPTED
        }
        enum class CallParticipant {
            VISITOR,
            OPERATOR
        }
    }
}
