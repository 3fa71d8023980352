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
    /** The name the form's questions are asked under in the chat. */
    @SerializedName("display_name") val displayName: String? = null,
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
        @SerializedName("display_name") val displayName: String? = null,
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
                    @SerializedName("question") Question;

                    companion object {
                        /** The type's name in the server's API ("visitor_email"…). */
                        @JvmStatic
                        fun getApiName(type: Type): String =
                            Type::class.java.getField(type.name).getAnnotation(SerializedName::class.java)?.value ?: type.name.lowercase()
                    }
                }
            }
        }

        companion object {
            /**
             * True when no question of the form waits: [message] (the question asked now) is
             * null, or it was put to the visitor in the chat of [acknowledgementKey] already.
             */
            @JvmStatic
            fun isAllMessagesSent(message: Message?, acknowledgementKey: String?): Boolean =
                message == null || isAsked(message, acknowledgementKey)

            internal fun isAsked(message: Message, acknowledgementKey: String?): Boolean {
                val key = acknowledgementKey ?: return false
                val chatId = com.zoho.livechat.android.utils.LiveChatUtil.getChatid(key) ?: key
                val uniqueId = "form_${key}_${message.id ?: message.meta?.fieldName}"
                return messagesdata.MessagesRepository.getInstance().getLocalDataSource().getMessage(chatId, uniqueId) != null
            }
        }
    }

    companion object {
        /**
         * True when every question of [form] was put to the visitor in the chat of
         * [acknowledgementKey] (a null form has none). During a trigger the department question
         * is not asked: the trigger names the department.
         */
        @JvmStatic
        fun isAllMessagesSent(form: Form?, isDuringTrigger: Boolean, acknowledgementKey: String?): Boolean =
            form?.messages.orEmpty()
                .filterNot { isDuringTrigger && it.meta?.inputCard?.type == Message.Meta.InputCard.Type.Department }
                .all { Message.isAsked(it, acknowledgementKey) }
    }
}
