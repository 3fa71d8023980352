package com.zoho.livechat.android.modules.core.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.common.domain.entities.Form

/**
 * The chat channel (the brand's app settings on the chat server): its departments, pre-chat form
 * and chat options.
 */
@Keep
data class Channel(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("form_type") val formType: Form.Type? = null,
    @SerializedName("departments") val departments: List<Department>? = null,
    @SerializedName("chat") val chat: Chat? = null,
    @SerializedName("recording") val recording: Recording? = null,
    /** The visitor's actions are reported for triggers. */
    @SerializedName("tracking_enabled") val trackingEnabled: Boolean? = null,
    /** The conversation list is shown (else the chat opens straight away). */
    @SerializedName("conversations_enabled") val conversationsEnabled: Boolean? = null,
    /** The knowledge base's articles are shown. */
    @SerializedName("articles_enabled") val articlesEnabled: Boolean? = null,
) {
    @Keep
    data class Department(
        @SerializedName("id") val id: String,
        @SerializedName("name") val name: String,
        @SerializedName("display_name") val displayName: String? = null,
        @SerializedName("is_online") val isOnline: Boolean? = null,
        @SerializedName("is_engaged") val isEngaged: Boolean? = null,
        @SerializedName("queue_size") val queueSize: Long? = null,
        @SerializedName("current_queue_size") val currentQueueSize: Long? = null,
    )

    @Keep
    data class Chat(
        @SerializedName("enabled") val enabled: Boolean? = null,
        @SerializedName("show_operator_image") val showOperatorImage: Boolean? = null,
        @SerializedName("file_sharing") val fileSharing: Boolean? = null,
        @SerializedName("voice_message") val voiceMessage: Boolean? = null,
        @SerializedName("email_transcript") val emailTranscript: Boolean? = null,
        @SerializedName("reopen") val reopen: Boolean? = null,
        @SerializedName("consent") val consent: Consent? = null,
        @SerializedName("waiting_time") val waitingTime: Long? = null,
        @SerializedName("show_branding") val showBranding: Boolean? = null,
        /** The page the "powered by" badge of the chat screen opens. */
        @SerializedName("branding_url") val brandingUrl: String? = null,
        @SerializedName("screenshot") val screenshot: Boolean? = null,
        @SerializedName("show_visitor_name") val showVisitorName: Boolean? = null,
        @SerializedName("mask_card_numbers") val maskCardNumbers: Boolean? = null,
        /**
         * How the visitor is told that the chat's messages get translated: 2 asks to accept or
         * decline, any other value only informs.
         */
        @SerializedName("translate_consent") val translateConsent: Int? = null,
        @SerializedName("translate_policy_url") val translatePolicyUrl: String? = null,
    ) {
        /** The consent a visitor gives before the first message of a chat is sent. */
        @Keep
        data class Consent(
            @SerializedName("required") val required: Boolean? = null,
            @SerializedName("content") val content: String? = null,
            @SerializedName("policy_url") val policyUrl: String? = null,
            @SerializedName("accept_text") val acceptText: String? = null,
            @SerializedName("decline_text") val declineText: String? = null,
        )
    }

    @Keep
    data class Recording(
        @SerializedName("call_consent_message") val callConsentMessage: String? = null,
    )
}
