/*
 * When the dialog is clicked with shouldSend set, starts a ConversationThread for chatId with the
 * fragment's visitor id. Otherwise the click does nothing.
 */
package app.chat.ui3;

import android.content.DialogInterface;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import threads.ConversationThread;

public final class ConversationClickListener implements DialogInterface.OnClickListener {
    public final ChatFragment fragment;
    public final String chatId;
    public final boolean shouldSend;
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The pressed button (i) is ignored. The visitor id is read from the fragment's chat at
        // click time, and it is null if the fragment has no chat yet.
        if (this.shouldSend) {
            ChatFragment chatFragment = this.fragment;
            SalesIQChat chat = chatFragment.chat;
            new ConversationThread(chat != null ? chat.getVisitorid() : null, this.chatId, true).start();
        }
    }

    public ConversationClickListener(boolean shouldSend, ChatFragment fragment, String chatId) {
        this.shouldSend = shouldSend;
        this.fragment = fragment;
        this.chatId = chatId;
    }
}
