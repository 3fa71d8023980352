package com.zoho.livechat.android.models

/** The texts and properties shown for a chat's extra card. */
data class ChatExtrasData(
    val primaryText: String?,
    val secondaryText: String?,
    val detailText: String?,
    val properties: Map<String, Any?>?,
)
