/*
 * Kotlin one-argument function that tests a SalesIQChat against the adapter's current chat by
 * comparing chat ids. The kind value chooses between a null-tolerant comparison and a direct one.
 */
package app.chat.ui;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.adapters.ConversationAdapter;

import kotlin.jvm.functions.Function1;

public final class ChatIdMatcher implements Function1 {
    public final int kind;
    public final ConversationAdapter adapter;

    public ChatIdMatcher(ConversationAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(Object o) {
        // Kind 0 returns FALSE when the adapter has no current chat. Any other kind compares
        // directly and expects adapter.c to be set.
        switch (kind) {
            case 0:
                SalesIQChat chat = (SalesIQChat) o;
                ConversationAdapter adapter = this.adapter;
                return adapter.c != null
                        ? Boolean.valueOf(chat.getChid().equals(adapter.c.getChid()))
                        : Boolean.FALSE;
            default:
                SalesIQChat chat0 = (SalesIQChat) o;
                return this.adapter.c.getChid().equals(chat0.getChid());
        }
    }
}
