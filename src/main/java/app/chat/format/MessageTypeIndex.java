/*
 * Builds, once at class load, a lookup table that turns a Message.a_2 constant's ordinal into a
 * small case number that switch statements can branch on.
 */
package app.chat.format;

import com.zoho.livechat.android.modules.messages.domain.entities.Message;

// Switch case numbers indexed by the ordinal of each formatting type.
public abstract class MessageTypeIndex {
    public static final int[] $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$a_2;

    static {
        // Sized from values() at runtime so every ordinal present has a slot; a constant not
        // listed below keeps 0, which none of the case numbers use.
        int[] ordinalMap = new int[Message.a_2.values().length];
        try {
            // Each assignment is wrapped so that a constant missing from the enum at runtime
            // throws NoSuchFieldError, is skipped, and the remaining entries are still filled;
            // Link gets 1 and Emojis gets 11.
            ordinalMap[Message.a_2.Link.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Blockquote.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Heading.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.CodeBlock.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Quote.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Bold.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Underline.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Italic.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Strike.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Bullet.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[Message.a_2.Emojis.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Published only after every entry has been set.
        $SwitchMap$com$zoho$livechat$android$modules$messages$domain$entities$Message$a_2 = ordinalMap;
    }
}
