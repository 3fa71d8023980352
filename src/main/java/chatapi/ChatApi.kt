package chatapi

import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat server's HTTP API. Every path starts with the portal's screen name; every answer is a
 * SalesIQRestResponse envelope. The base address is the ServerUrl setting (see ChatApiClient).
 */
interface ChatApi {

    /** The channel's settings and, per module asked for, whether it is online and its pre-chat form. */
    @GET("{screen_name}/appstatus")
    suspend fun getAppStatus(
        @Path("screen_name") screenName: String,
        @Query("modules") modules: String,
        @Query("visitor_id") visitorId: String,
        @Query("language") language: String?,
    ): Response<SalesIQRestResponse<AppStatusResponse>>

    /** The visitor's conversations, the latest first. */
    @GET("{screen_name}/conversations")
    suspend fun getConversations(
        @Path("screen_name") screenName: String,
        @Query("visitor_id") visitorId: String,
    ): Response<SalesIQRestResponse<List<ConversationResponse>>>

    @POST("{screen_name}/conversations")
    suspend fun startConversation(
        @Path("screen_name") screenName: String,
        @Body request: StartConversationRequest,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    /** Messages of a chat with a server time after [fromTime] (all when null), oldest first. */
    @GET("{screen_name}/conversations/{chat_id}/messages")
    suspend fun getMessages(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Query("from_time") fromTime: Long?,
        @Query("limit") limit: Int?,
    ): Response<SalesIQRestResponse<List<Message>>>

    @POST("{screen_name}/conversations/{chat_id}/messages")
    suspend fun sendMessage(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: SendMessageRequest,
    ): Response<SalesIQRestResponse<Message>>

    @Multipart
    @POST("{screen_name}/conversations/{chat_id}/attachments")
    suspend fun uploadAttachment(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Part("unique_id") uniqueId: RequestBody,
        @Part file: MultipartBody.Part,
    ): Response<SalesIQRestResponse<Message>>

    /** Changes the text of a message the visitor sent (named by its unique id); the server keeps it as edited. */
    @PUT("{screen_name}/conversations/{chat_id}/messages/{message_id}")
    suspend fun editMessage(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Path("message_id") messageId: String,
        @Body request: EditMessageRequest,
    ): Response<SalesIQRestResponse<Message>>

    /** Deletes a message the visitor sent for everyone in the chat; it stays in place as deleted. */
    @DELETE("{screen_name}/conversations/{chat_id}/messages/{message_id}")
    suspend fun deleteMessage(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Path("message_id") messageId: String,
    ): Response<SalesIQRestResponse<Message>>

    /** Marks the chat's messages up to [request]'s message as read by the visitor. */
    @POST("{screen_name}/conversations/{chat_id}/read")
    suspend fun readMessages(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: ReadMessagesRequest,
    ): Response<SalesIQRestResponse<Unit>>

    @POST("{screen_name}/conversations/{chat_id}/end")
    suspend fun endConversation(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    /** Leaves a waiting chat as missed: nobody will answer it now. */
    @POST("{screen_name}/conversations/{chat_id}/missed")
    suspend fun leaveAsMissed(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    /** Asks for a person to take over a bot-attended chat. */
    @POST("{screen_name}/conversations/{chat_id}/handoff")
    suspend fun handOff(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: HandOffRequest,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    /** Stops the end-of-chat timer an operator started: the visitor is still there. */
    @POST("{screen_name}/conversations/{chat_id}/timer/end")
    suspend fun endTimer(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: TimerEndRequest,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    @POST("{screen_name}/conversations/{chat_id}/rating")
    suspend fun rateConversation(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: RatingRequest,
    ): Response<SalesIQRestResponse<Unit>>

    /** Reports a visitor's action; the answer is the trigger it set off, or null data for none. */
    @POST("{screen_name}/triggers")
    suspend fun sendTrigger(
        @Path("screen_name") screenName: String,
        @Body request: TriggerRequest,
    ): Response<SalesIQRestResponse<com.zoho.livechat.android.modules.triggers.domain.entities.Trigger>>

    @POST("{screen_name}/conversations/{chat_id}/transcript")
    suspend fun mailTranscript(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: TranscriptRequest,
    ): Response<SalesIQRestResponse<Unit>>

    /** Tells the chat's operator whether the visitor is typing now. */
    @POST("{screen_name}/conversations/{chat_id}/typing")
    suspend fun sendTyping(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: TypingRequest,
    ): Response<SalesIQRestResponse<Unit>>

    /** The visitor's answer to the notice that the chat's messages get translated. */
    @POST("{screen_name}/conversations/{chat_id}/translation")
    suspend fun answerTranslation(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Body request: TranslationAnswerRequest,
    ): Response<SalesIQRestResponse<Unit>>

    /** One conversation as the server has it now. */
    @GET("{screen_name}/conversations/{chat_id}")
    suspend fun getConversation(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
    ): Response<SalesIQRestResponse<ConversationResponse>>

    /**
     * Like [getMessages], but when nothing newer than [fromTime] is there yet the server holds the
     * request up to [waitSeconds] for the next message (a long poll).
     */
    @GET("{screen_name}/conversations/{chat_id}/messages")
    suspend fun pollMessages(
        @Path("screen_name") screenName: String,
        @Path("chat_id") chatId: String,
        @Query("from_time") fromTime: Long?,
        @Query("limit") limit: Int?,
        @Query("wait") waitSeconds: Int,
    ): Response<SalesIQRestResponse<List<Message>>>
}
