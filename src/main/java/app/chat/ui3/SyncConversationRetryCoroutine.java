/*
 * Coroutine body with the same steps as SyncConversationCoroutine: it passes the fragment's chat
 * to ChatSyncManager.syncConversation and finishes with Unit. invoke builds a new instance through
 * create and runs the body at once.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import sync.ChatSyncManager;

public final class SyncConversationRetryCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;

    public SyncConversationRetryCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SyncConversationRetryCoroutine(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((SyncConversationRetryCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before any sync is attempted.
        ResultKt.throwOnFailure($result);
        // chat is read at run time, so the chat synced is whichever one the fragment holds by then.
        ChatSyncManager.INSTANCE.syncConversation(fragment.chat);
        return Unit.INSTANCE;
    }
}
