package com.zoho.livechat.android.modules.conversations.data.local.entities

import androidx.annotation.Keep

/** Who will greet the visitor in a chat a trigger is about to open. */
@Keep
data class WaitingChatDetails(
    val attenderId: String?,
    val attenderName: String?,
    val isIntelligentTrigger: Boolean,
)
