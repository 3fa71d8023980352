package com.zoho.livechat.android.modules.messages.domain.entities

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One message of a chat, as the chat server sends it and as the local database keeps it.
 *
 * [uniqueID] is the client's id (set before the server knows the message); [id] is the server's
 * id once it has one. [serverTime] orders messages; [sequenceId] breaks ties.
 */
@Keep
data class Message(
    @SerializedName("id") val id: String? = null,
    @SerializedName("unique_id") val uniqueID: String = "",
    @SerializedName("conversation_id") val conversationId: String? = null,
    @SerializedName("chat_id") val chatId: String? = null,
    @SerializedName("visitor_id") val visitorId: String? = null,
    @SerializedName("acknowledgement_key") val acknowledgementKey: String? = null,
    @SerializedName("type") val messageType: Type = Type.Text,
    @SerializedName("status") val status: Status = Status.Sent,
    @SerializedName("content") val content: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("sender") val sender: String? = null,
    @SerializedName("display_name") val displayName: String? = null,
    @SerializedName("client_time") val clientTime: Long = 0L,
    @SerializedName("server_time") val serverTime: Long = 0L,
    @SerializedName("sequence_id") val sequenceId: Long = 0L,
    @SerializedName("attachment") val attachment: Attachment? = null,
    @SerializedName("meta") val meta: Meta? = null,
    @SerializedName("extras") val extras: Extras? = null,
    @SerializedName("responded_message") val respondedMessage: RespondedMessage? = null,
    @SerializedName("reply_to") val replyTo: ReplyTo? = null,
    @SerializedName("markdowns") val markdowns: List<Markdown>? = null,
    @SerializedName("is_bot") val isBot: Boolean = false,
    @SerializedName("is_edited") val isEdited: Boolean = false,
    @SerializedName("is_deleted") val isDeleted: Boolean = false,
    @SerializedName("is_read") val isRead: Boolean = false,
    @Transient val isTyping: Boolean = false,
) {
    /** The message came from the visitor (this device), not from an operator or bot. */
    val isSentByVisitor: Boolean get() = sender == null || sender == visitorId || sender == Sender.Sent.value

    val hasComment: Boolean get() = !comment.isNullOrEmpty()

    /** Waits on a visitor's input through a widget (name, email, choices…). */
    val isInputCard: Boolean get() = meta?.inputCard != null

    /** A card type this SDK does not draw: shown as its plain text instead. */
    val isUnImplementedCard: Boolean get() = meta?.inputCard?.type == Meta.InputCard.Type.Unknown

    @Keep
    enum class Type(val stringValue: String) {
        @SerializedName("question") Question("question"),
        @SerializedName("text") Text("text"),
        @SerializedName("image") Image("image"),
        @SerializedName("audio") Audio("audio"),
        @SerializedName("video") Video("video"),
        @SerializedName("file") File("file"),
        @SerializedName("info") InfoMessage("info"),
        @SerializedName("feedback") Feedback("feedback"),
        @SerializedName("request_log") RequestLog("request_log"),
        @SerializedName("inline_form") InlineForm("inline_form"),
        @SerializedName("article") Article("article"),
        @SerializedName("campaign") Campaign("campaign"),
        @SerializedName("visitor_name_input") VisitorName("visitor_name_input"),
        @SerializedName("visitor_email") VisitorEmail("visitor_email"),
        @SerializedName("visitor_phone") VisitorPhone("visitor_phone"),
        @SerializedName("skip") Skip("skip"),
        @SerializedName("single-select") WidgetSingleSelection("single-select"),
        @SerializedName("happiness-rating") WidgetHappinessRating("happiness-rating"),
        @SerializedName("like") WidgetLikeRating("like"),
        @SerializedName("multiple-select") WidgetMultiSelect("multiple-select"),
        @SerializedName("calendar") WidgetCalendar("calendar"),
        @SerializedName("star-rating") WidgetStarRating("star-rating"),
        @SerializedName("range-calendar") WidgetRangeCalendar("range-calendar"),
        @SerializedName("timeslots") WidgetTimeslots("timeslots"),
        @SerializedName("date-timeslots") WidgetDateTimeslots("date-timeslots"),
        @SerializedName("location") WidgetLocation("location"),
        @SerializedName("slider") WidgetSlider("slider"),
        @SerializedName("range-slider") WidgetRangeSlider("range-slider"),
        @SerializedName("name") WidgetInputName("name"),
        @SerializedName("email") WidgetInputEmail("email"),
        @SerializedName("tel") WidgetInputTelephone("tel"),
        @SerializedName("url") WidgetInputUrl("url"),
        @SerializedName("select") WidgetInputDropdown("select"),
        @SerializedName("password") WidgetInputPassword("password"),
        @SerializedName("widget-image") WidgetImage("widget-image"),
        @SerializedName("links") WidgetLinks("links"),
        @SerializedName("articles") WidgetArticles("articles"),
        @SerializedName("single-product") WidgetSingleProduct("single-product"),
        @SerializedName("multiple-product") WidgetMultipleProduct("multiple-product"),
        @SerializedName("suggestions") WidgetSuggestions("suggestions"),
        @SerializedName("widget-video") WidgetVideo("widget-video"),
        @SerializedName("file-upload") WidgetFileUpload("file-upload"),
        @SerializedName("reopen_question") ReopenQuestion("reopen_question");

        companion object {
            @JvmStatic
            fun fromString(value: String?): Type = if (value == null) Text else fromStringValue(value)
        }
    }

    @Keep
    enum class Status(val value: Int) {
        Uploading(0),
        Sending(1),
        Sent(2),
        Delivered(3),
        Read(4),
        Failure(5),
        WmsFailure(6);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): Status = entries.firstOrNull { it.value == value } ?: Sent
        }
    }

    /** Who a message is from, when it is not an operator's id. */
    @Keep
    enum class Sender(val value: String) {
        Sent("\$visitor"),
        Bot("\$bot"),
        System("\$system"),
    }

    /** A message's place in a run of messages from one sender. */
    enum class Position { Top, Middle, Bottom, Single }

    @Keep
    enum class Markdown { Bold, Italic, Strike, Code, Link, Emojis }

    @Keep
    data class Attachment(
        @SerializedName("url") val url: String? = null,
        @SerializedName("file_id") val fileId: String? = null,
        @SerializedName("file_name") val fileName: String? = null,
        @SerializedName("size") val size: Long? = null,
        @SerializedName("content_type") val contentType: String? = null,
        @SerializedName("blur_image") val blurImage: String? = null,
        @SerializedName("dimension") val dimension: Dimension? = null,
        @SerializedName("rating") val rating: String? = null,
        @SerializedName("feedback_time") var feedbackTime: Long? = null,
        @SerializedName("attachment_type") val attachmentType: AttachmentType = AttachmentType.Attachment,
    ) {
        @Keep
        data class Dimension(
            @SerializedName("width") val width: Int = 0,
            @SerializedName("height") val height: Int = 0,
        )

        @Keep
        enum class AttachmentType { Attachment, VoiceNote }
    }

    /** What only this device knows of a message: the file it sends and the message ids chained to it. */
    @Keep
    data class Extras(
        val localFilePath: String? = null,
        val localFileName: String? = null,
        val localFileSize: Long? = null,
        val duration: Long? = null,
        val durationText: String? = null,
        val attachmentType: Attachment.AttachmentType? = null,
        val chainedMessageIds: List<String>? = null,
    )

    /** A bot's message details: the widget it asks the visitor to answer and how to show it. */
    @Keep
    data class Meta(
        @SerializedName("input_card") val inputCard: InputCard? = null,
        @SerializedName("display_card") val displayCard: DisplayCard? = null,
        @SerializedName("suggestions") val suggestions: List<String>? = null,
        @SerializedName("field_name") val fieldName: String? = null,
        @SerializedName("is_form_message") val isFormMessage: Boolean? = null,
        @SerializedName("skippable") val isSkippable: Boolean? = null,
        @SerializedName("hide_input") val hideInput: Boolean? = null,
        @SerializedName("allow_typing") val allowTyping: Boolean? = null,
        @SerializedName("hide_custom_message") val hideCustomMessage: Boolean? = null,
        @SerializedName("typing_delay") val typingDelay: Long? = null,
        @SerializedName("behaviour") val behaviour: String? = null,
        @SerializedName("action") val action: String? = null,
        @SerializedName("format") val format: String? = null,
        @SerializedName("can_hand_off") val canHandOff: Boolean? = null,
        @SerializedName("hand_off_configuration") val handOffConfiguration: HandOffConfiguration? = null,
    ) {
        /** What the hand-off banner says while a bot offers to pass the chat to an operator. */
        @Keep
        data class HandOffConfiguration(
            @SerializedName("text") val text: String? = null,
            @SerializedName("acknowledgement") val acknowledgement: String? = null,
        )

        @Keep
        data class InputCard(
            @SerializedName("type") val type: Type = Type.Unknown,
            @SerializedName("placeholder") val placeholder: String? = null,
            @SerializedName("default_value") val defaultValue: String? = null,
            @SerializedName("error") val error: List<String>? = null,
            @SerializedName("minimum_limit") val minimumLimit: Int? = null,
            @SerializedName("maximum_limit") val maximumLimit: Int? = null,
            @SerializedName("maximum_length") val maximumLength: Int? = null,
            @SerializedName("allowed_file_extensions") val allowedFileExtensions: List<String>? = null,
            @SerializedName("options") val options: List<RespondedMessage.Value>? = null,
        ) {
            @Keep
            enum class Type {
                @SerializedName("name") Name,
                @SerializedName("email") Email,
                @SerializedName("tel") Phone,
                @SerializedName("url") Url,
                @SerializedName("password") Password,
                @SerializedName("select") Dropdown,
                @SerializedName("single-select") SingleSelection,
                @SerializedName("multiple-select") MultiSelect,
                @SerializedName("calendar") Calendar,
                @SerializedName("timeslots") Timeslots,
                @SerializedName("slider") Slider,
                @SerializedName("location") Location,
                @SerializedName("file-upload") FileUpload,
                @SerializedName("campaign") Campaign,
                Unknown,
            }
        }

        @Keep
        data class DisplayCard(
            @SerializedName("title") val title: String? = null,
            @SerializedName("description") val description: String? = null,
            @SerializedName("image") val image: String? = null,
            @SerializedName("links") val links: List<String>? = null,
            @SerializedName("elements") val elements: List<Map<String, Any?>>? = null,
        )
    }

    /** The visitor's answer to a widget message. */
    @Keep
    data class RespondedMessage(
        @SerializedName("type") val type: String? = null,
        @SerializedName("values") val values: List<Value>? = null,
    ) {
        @Keep
        data class Value(
            @SerializedName("id") val id: String? = null,
            @SerializedName("label") val label: String? = null,
            @SerializedName("value") val value: String? = null,
        ) {
            companion object {
                @JvmStatic
                fun getLabels(values: List<Value>?): List<String> = values.orEmpty().mapNotNull { it.label }
            }
        }
    }

    /** The message this one replies to, as much of it as a reply shows. */
    @Keep
    data class ReplyTo(
        @SerializedName("id") val id: String? = null,
        @SerializedName("sender") val sender: String? = null,
        @SerializedName("display_name") val displayName: String? = null,
        @SerializedName("content") val content: String? = null,
        @SerializedName("type") val type: Type? = null,
    )

    companion object {
        /** A new message written on this device, waiting to be sent. */
        @JvmStatic
        fun createMessage(
            conversationId: String?,
            chatId: String?,
            visitorId: String?,
            uniqueID: String,
            type: Type,
            content: String?,
            time: Long,
            displayName: String?,
            status: Status = Status.Sending,
        ): Message = Message(
            uniqueID = uniqueID,
            conversationId = conversationId,
            chatId = chatId,
            visitorId = visitorId,
            messageType = type,
            status = status,
            content = content,
            sender = Sender.Sent.value,
            displayName = displayName,
            clientTime = time,
            serverTime = time,
        )

        @JvmStatic
        fun addAttachment(message: Message, attachment: Message.Attachment?): Message = message.copy(attachment = attachment)
    }
}
