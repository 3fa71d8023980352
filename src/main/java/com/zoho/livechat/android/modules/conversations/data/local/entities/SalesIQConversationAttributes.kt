package com.zoho.livechat.android.modules.conversations.data.local.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The stored form of a conversation's attributes (see ConversationAttributes). */
@Keep
data class SalesIQConversationAttributes(
    @SerializedName("name") val name: String?,
    @SerializedName("additional_info") val additionalInfo: String?,
    @SerializedName("display_picture") val displayPicture: String?,
    @SerializedName("departments") val departments: List<String>?,
    @SerializedName("encoded_display_picture") val encodedDisplayPicture: String?,
    @SerializedName("custom_secret_fields") val customSecretFields: Map<String, String>?,
)
