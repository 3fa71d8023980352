package com.zoho.livechat.android.modules.messages.domain.entities

/**
 * How far a chat's messages have been fetched: every older message is here
 * ([isAllMessagesReceivedFromTop]), or newer ones may still wait on the server
 * ([hasMoreDataAvailableAtBottom]).
 */
data class MessageSyncData(
    val isAllMessagesReceivedFromTop: Boolean,
    val hasMoreDataAvailableAtBottom: Boolean = false,
)
