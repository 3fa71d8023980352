/*
 * Maps a kind number to an error code, a default message, and the choice of which of message or
 * detail carries the caller's text. The constructor fills the base fields from errorCode and
 * messageOf. The getMessage and getDetail overrides then route the stored text by kind. For
 * example, kind 3 gives code encrypted_shared_preferences_creation_failed, the fixed
 * creation-failed message, and the text as detail.
 */
package app.error;

public final class SdkError extends AppError {
    public final int kind;
    public final String text;

    public SdkError(String str, int i) {
        // The caller's text becomes the base detail only for kind 12; for every other kind the
        // base detail is null.
        super(errorCode(i), messageOf(i), i == 12 ? str : null);
        this.kind = i;
        this.text = str;
    }

    /**
     * Kinds 0 to 16 each have their own code. Any other value, including negatives, reuses the
     * kind-0 code.
     */
    private static String errorCode(int i) {
        switch (i) {
            case 0:
                return "bot_trigger_received_after_timed_out";
            case 1:
                return "bot_trigger_waiting_timed_out";
            case 2:
                return "device_config_exception";
            case 3:
                return "encrypted_shared_preferences_creation_failed";
            case 4:
                return "encrypted_shared_preferences_deletion_failed";
            case 5:
                return "encrypted_shared_preferences_master_key_creation_failed";
            case 6:
                return "get_messages_zldt_is_null";
            case 7:
                return "get_messages_insufficient_data";
            case 8:
                return "join_conversation_insufficient_data";
            case 9:
                return "open_conversation_insufficient_data";
            case 10:
                return "messages_sync_data_exception";
            case 11:
                return "application_context";
            case 12:
                return "application_context_from_attach_info";
            case 13:
                return "null_screen_name";
            case 14:
                return "chat_id_is_null_from_open_conversation";
            case 15:
                return "null_response_from_open_conversation";
            case 16:
                return "tried_to_create_duplicate_conversation";
            default:
                return "bot_trigger_received_after_timed_out";
        }
    }

    /**
     * Fixed messages exist only for kinds 3, 4, 5, 11 and 12, with 11 and 12 sharing one. Every
     * other kind, including 16 and out-of-range values, gets null.
     */
    private static String messageOf(int i) {
        switch (i) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                return null;
            case 3:
                return "EncryptedSharedPreferences creation failed";
            case 4:
                return "EncryptedSharedPreferences deletion failed";
            case 5:
                return "EncryptedSharedPreferences master key creation failed";
            case 6:
                return null;
            case 7:
                return null;
            case 8:
                return null;
            case 9:
                return null;
            case 10:
                return null;
            case 11:
            case 12:
                return "Application context from MobilistenInitProvider.kt is null";
            case 13:
                return null;
            case 14:
                return null;
            case 15:
                return null;
            default:
                return null;
        }
    }

    /**
     * Kinds 2–5 and 10–12 report the text as detail. Other kinds get the base detail, which is
     * null because the constructor sets it only for kind 12.
     */
    @Override // app.error.AppError
    public final String getDetail() {
        switch (this.kind) {
            case 2:
                return this.text;
            case 3:
                return this.text;
            case 4:
                return this.text;
            case 5:
                return this.text;
            case 10:
                return this.text;
            case 11:
                return this.text;
            case 12:
                return this.text;
            default:
                return super.getDetail();
        }
    }

    @Override // app.error.AppError
    public final String getMessage() {
        switch (this.kind) {
            case 0:
                return this.text;
            case 1:
                return this.text;
            case 6:
                return this.text;
            case 7:
                return this.text;
            case 8:
                return this.text;
            case 9:
                return this.text;
            case 10:
                return "MessagesSyncData is null on mapData of syncMessages in MessagesRepository";
            case 13:
                return this.text;
            case 14:
                return this.text;
            case 15:
                return this.text;
            case 16:
                return this.text;
            default:
                return super.getMessage();
        }
    }
}
