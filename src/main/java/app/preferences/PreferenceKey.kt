package app.preferences

/**
 * The chat SDK's stored settings, each under its own [key] in the SDK's preference file.
 */
enum class PreferenceKey(val key: String) {
    AppChatStatus("app_chat_status"),
    /** The chat server's address (scheme, host, port and path prefix). */
    ServerUrl("server_url"),
    /** The portal (screen) name that prefixes the chat server's paths. */
    ScreenName("screen_name"),
    /** The channel settings from the last app status, as JSON. */
    ChannelData("channel_data"),
    VisitorName("visitor_name"),
    VisitorEmail("visitor_email"),
    VisitorPhone("visitor_phone"),
    AnnonId("annon_id"),
    VisitorId("visitor_id"),
    Language("language"),
    TriggersAlarmsData("triggers_alarms_data"),
    /** The last trigger of each action, as JSON. */
    TriggersData("triggers_data"),
    IsCampaignSuggestionsSubscribed("is_campaign_suggestions_subscribed"),
    ShowFeedbackAfterSkip("show_feedback_after_skip"),
    IsOngoingConversationContextAutoReplyOn("is_ongoing_conversation_context_auto_reply_on"),
    OngoingConversationContextRequestedMessages("ongoing_conversation_context_requested_messages"),
    ChatComponentReopenChat("chat_component_reopen_chat"),
    ChatComponentEndChat("chat_component_end_chat"),
    ChatComponentEndChatWithBot("chat_component_end_chat_with_bot"),
    ChatComponentEndChatWithAgent("chat_component_end_chat_with_agent"),
    ChatComponentEndChatWhenInQueue("chat_component_end_chat_when_in_queue"),
    CallsOperatorImageVisibility("calls_operator_image_visibility"),
}
