/*
 * Coroutine body that hands the fragment's current chat to ChatSyncManager for syncing and
 * finishes with Unit. create copies only the fragment, so each start works from a fresh instance
 * that drops the scope value.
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

public final class SyncConversationCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;

    public SyncConversationCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SyncConversationCoroutine(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((SyncConversationCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown here, so the sync call is skipped on failure.
        ResultKt.throwOnFailure($result);
        // chat is read when the coroutine runs, not when it is created, so a chat replaced in the
        // meantime is the one synced.
        ChatSyncManager.INSTANCE.syncConversation(fragment.chat);
        return Unit.INSTANCE;
    }
}
