package com.zoho.livechat.android.modules.common.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The pre-chat form of a brand. A [Type.Traditional] form is filled in on one screen before the
 * chat starts; a [Type.Conversation] form asks its fields one by one as bot messages in the chat.
 */
@Keep
data class Form(
    @SerializedName("type") val type: Type = Type.Traditional,
    @SerializedName("messages") val messages: List<Message>? = null,
) {
    @Keep
    enum class Type {
        @SerializedName("conversation") Conversation,
        @SerializedName("traditional") Traditional,
    }

    /** One question of the form. */
    @Keep
    data class Message(
        @SerializedName("id") val id: String? = null,
        @SerializedName("text") val text: String? = null,
        @SerializedName("meta") val meta: Meta? = null,
    ) {
        @Keep
        data class Meta(
            @SerializedName("field_name") val fieldName: String? = null,
            @SerializedName("input_card") val inputCard: InputCard? = null,
            @SerializedName("skippable") val isSkippable: Boolean? = null,
        ) {
            @Keep
            data class InputCard(
                @SerializedName("type") val type: Type? = null,
                @SerializedName("placeholder") val placeholder: String? = null,
            ) {
                @Keep
                enum class Type {
                    @SerializedName("visitor_name") VisitorName,
                    @SerializedName("visitor_email") VisitorEmail,
                    @SerializedName("visitor_phone") VisitorPhone,
                    @SerializedName("campaign") Campaign,
                    @SerializedName("department") Department,
                    @SerializedName("question") Question,
                }
            }
        }
    }
}
