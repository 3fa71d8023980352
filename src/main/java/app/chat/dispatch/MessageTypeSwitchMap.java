/*
 * Builds two lookup tables, indexed by enum ordinal, that turn Message.d and Message.e constants
 * into case numbers. Each table is sized to its enum's values() length, so every ordinal is a
 * valid index. Each listed constant gets its number, while any constant not listed keeps 0.
 */
package app.chat.dispatch;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

/** Maps {@code Message.d} and {@code Message.e} constants to switch case indexes. */
public abstract class MessageTypeSwitchMap {
    public static final int[] $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$d;
    public static final int[] $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$e;

    static {
        int[] statusMap = new int[Message.d.values().length];
        // Each assignment sits in its own try. A constant missing at run time throws
        // NoSuchFieldError, which is caught, leaving its slot 0 without stopping the others.
        try {
            statusMap[Message.d.Sent.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[Message.d.WaitingForWms.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[Message.d.Sending.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            statusMap[Message.d.Uploading.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$d = statusMap;
        // For example, Message.e.Audio gets 3 and Message.e.Article gets 5.
        int[] typeMap = new int[Message.e.values().length];
        try {
            typeMap[Message.e.Image.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[Message.e.Video.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[Message.e.Audio.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[Message.e.File.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            typeMap[Message.e.Article.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$e = typeMap;
    }
}
