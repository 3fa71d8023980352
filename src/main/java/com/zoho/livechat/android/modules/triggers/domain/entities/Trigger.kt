package com.zoho.livechat.android.modules.triggers.domain.entities

import actions.ActionType
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A trigger the server set off for a visitor's action: what it does ([action]) and with what
 * ([params]: the message to show, the bot that greets…).
 */
@Keep
data class Trigger(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("action_type") val actionType: ActionType? = null,
    /** "open_chat" (start a chat with a greeting), "show_message" or "none". */
    @SerializedName("action") val action: String? = null,
    @SerializedName("params") val params: Map<String, Any?>? = null,
    /** Seconds to wait before acting. */
    @SerializedName("delay") val delay: Long? = null,
)
