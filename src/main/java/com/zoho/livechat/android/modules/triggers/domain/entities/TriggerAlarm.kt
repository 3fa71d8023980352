/*
 * Carries a trigger alarm's time and custom action name, read from JSON by Gson; missing keys
 * leave null.
 */
package com.zoho.livechat.android.modules.triggers.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson fills through
 * reflection.
 */
@Keep
data class TriggerAlarm(
    @field:SerializedName("time")
    val time: Long?,
    @field:SerializedName("custom_action_name")
    val customActionName: String?
)
