/*
 * Coroutine body that runs only when conversations are disabled: it looks up the fragment's chat
 * and deletes it through ChatSyncManager if its status is 4 or 3. It never suspends. invoke builds
 * a fresh instance with create and runs invokeSuspend once, returning Unit whatever the outcome.
 */
package app.chat.ui3;

import android.app.Application;
import android.content.Context;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.provider.MobilistenInitProvider;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import sync.ChatSyncManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class DeleteRejectedConversationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any lookup runs.
        ResultKt.throwOnFailure(result);
        if (!LiveChatUtil.isConversationEnabled()) {
            ChatFragment chatFragment = this.fragment;
            // The chat is looked up by the fragment's chatId when the body runs. A null result or
            // any other status leaves storage untouched.
            SalesIQChat chat = LiveChatUtil.getChat(chatFragment.chatId);
            if ((chat != null && chat.getStatus() == 4) || (chat != null && chat.getStatus() == 3)) {
                ChatSyncManager chatSyncManager = ChatSyncManager.INSTANCE;
                Application application = MobilistenInitProvider.application;
                // With no application set, the content resolver passed on is null. The visitor id
                // and chid come from the looked-up chat, followed by the flags true and false.
                Context context = application;
                chatSyncManager.deleteConversation(
                        context != null ? context.getContentResolver() : null,
                        chat.getVisitorid(),
                        chat.getChid(),
                        true,
                        false
                );
            }
        }
        return Unit.INSTANCE;
    }

    public DeleteRejectedConversationCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteRejectedConversationCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteRejectedConversationCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
