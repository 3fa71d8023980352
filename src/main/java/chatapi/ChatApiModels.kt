package chatapi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger

/** GET appstatus: the channel and each asked module's state. */
@Keep
data class AppStatusResponse(
    @SerializedName("channel") val channel: Channel? = null,
    @SerializedName("modules") val modules: List<ModuleStatus>? = null,
    /** The visitor's session has ended on the server: local chats are stale. */
    @SerializedName("session_expired") val sessionExpired: Boolean? = null,
    /** The portal's triggers: for which actions one may set off. */
    @SerializedName("triggers") val triggers: List<Trigger>? = null,
)

@Keep
data class ModuleStatus(
    /** "chat" or "call". */
    @SerializedName("module") val module: String,
    @SerializedName("online") val online: Boolean,
    /** The pre-chat form for the module's current state (null: none). */
    @SerializedName("form") val form: Form? = null,
    /** Changes whenever the form changes, so a cached form can be told apart. */
    @SerializedName("form_version") val formVersion: String? = null,
)

/** A conversation as the server reports it. */
@Keep
data class ConversationResponse(
    @SerializedName("id") val id: String,
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("visitor_id") val visitorId: String? = null,
    /** SalesIQChat's STATUS_ numbers. */
    @SerializedName("status") val status: Int,
    @SerializedName("type") val type: String? = null,
    @SerializedName("department_id") val departmentId: String? = null,
    @SerializedName("department_name") val departmentName: String? = null,
    @SerializedName("question") val question: String? = null,
    @SerializedName("attender_id") val attenderId: String? = null,
    @SerializedName("attender_name") val attenderName: String? = null,
    @SerializedName("attender_email") val attenderEmail: String? = null,
    @SerializedName("is_bot_attender") val isBotAttender: Boolean? = null,
    @SerializedName("queue_position") val queuePosition: Int? = null,
    @SerializedName("created_time") val createdTime: Long = 0L,
    @SerializedName("last_message_time") val lastMessageTime: Long = 0L,
    @SerializedName("unread_count") val unreadCount: Int? = null,
    @SerializedName("last_message") val lastMessage: Message? = null,
)

/** POST conversations: the pre-chat form's answers and the first message. */
@Keep
data class StartConversationRequest(
    /** The conversation's id on this device; the server keeps it as the conversation id. */
    @SerializedName("acknowledgement_key") val acknowledgementKey: String,
    @SerializedName("visitor_id") val visitorId: String,
    @SerializedName("question") val question: String?,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("department_id") val departmentId: String? = null,
    @SerializedName("type") val type: String = "chat",
    @SerializedName("is_triggered") val isTriggered: Boolean = false,
    @SerializedName("language") val language: String? = null,
)

/** POST messages: [uniqueId] lets the server drop a message sent twice. */
@Keep
data class SendMessageRequest(
    @SerializedName("unique_id") val uniqueId: String,
    @SerializedName("type") val type: String,
    @SerializedName("content") val content: String?,
    @SerializedName("reply_to") val replyTo: String? = null,
    @SerializedName("responded_message") val respondedMessage: Message.RespondedMessage? = null,
    @SerializedName("meta") val meta: Map<String, Any?>? = null,
)

@Keep
data class ReadMessagesRequest(
    @SerializedName("message_id") val messageId: String?,
    @SerializedName("time") val time: Long,
)

@Keep
data class RatingRequest(
    /** "happy", "neutral" or "sad". */
    @SerializedName("rating") val rating: String?,
    @SerializedName("feedback") val feedback: String?,
)

/** POST handoff: the chat goes to a person of [departmentId] (null: its own department). */
@Keep
data class HandOffRequest(
    @SerializedName("visitor_id") val visitorId: String?,
    @SerializedName("department_id") val departmentId: String?,
)

/** POST timer/end: [message] is what the visitor has typed so far. */
@Keep
data class TimerEndRequest(
    @SerializedName("visitor_id") val visitorId: String?,
    @SerializedName("sid") val sid: String?,
    @SerializedName("message") val message: String?,
)

/** POST translation: the language the chat gets translated into, and whether the visitor agreed. */
@Keep
data class TranslationAnswerRequest(
    @SerializedName("language") val language: String?,
    @SerializedName("accepted") val accepted: Boolean,
)

/** POST typing: whether the visitor is typing in the chat now. */
@Keep
data class TypingRequest(
    @SerializedName("typing") val typing: Boolean,
)

/** PUT a message: its new text. */
@Keep
data class EditMessageRequest(
    @SerializedName("content") val content: String?,
)

@Keep
data class TranscriptRequest(
    @SerializedName("email") val email: String,
)

/** POST triggers: the visitor's action and what is known of the visitor. */
@Keep
data class TriggerRequest(
    @SerializedName("action") val action: String,
    @SerializedName("visitor_id") val visitorId: String,
    @SerializedName("visitor_info") val visitorInfo: String? = null,
    @SerializedName("login_id") val loginId: String? = null,
    @SerializedName("action_data") val actionData: String? = null,
    @SerializedName("language") val language: String? = null,
)
