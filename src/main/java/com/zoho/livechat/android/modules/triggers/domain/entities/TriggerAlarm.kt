package com.zoho.livechat.android.modules.triggers.domain.entities

import androidx.annotation.Keep

/**
 * Kept so shrinking does not remove or rename this class or its fields.
 */
@Keep
data class TriggerAlarm(
    @field:e2.b("time")
    val time: Long?,
    @field:e2.b("custom_action_name")
    val customActionName: String?
)
