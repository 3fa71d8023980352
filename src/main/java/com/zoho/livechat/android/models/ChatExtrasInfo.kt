package com.zoho.livechat.android.models

/** A named extra value of a chat, with its parameters. */
data class ChatExtrasInfo(
    val id: String?,
    val name: String?,
    val value: String?,
    val params: Map<String, Any?>?,
)
