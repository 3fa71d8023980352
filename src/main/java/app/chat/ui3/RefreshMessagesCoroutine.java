/*
 * Coroutine body that, on each call, renders the messages currently held in the chat view model's
 * state flow and then reloads chat details on the fragment. invoke takes a MessageSyncData as its
 * first argument, but create drops it, so that value only triggers the refresh.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.domain.entities.MessageSyncData;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class RefreshMessagesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ChatFragment chatFragment = this.fragment;
        // getValue reads the latest list without waiting. A null list skips rendering, but
        // loadChatDetails2 still runs afterwards, so details are reloaded even when no messages
        // are shown.
        List messages = (List) chatFragment.getChatViewModel().getMessagesStateFlow().getValue();
        if (messages != null) {
            ChatFragment.onMessagesLoaded(chatFragment, messages);
        }
        chatFragment.loadChatDetails2();
        return Unit.INSTANCE;
    }

    public RefreshMessagesCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshMessagesCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshMessagesCoroutine) create((MessageSyncData) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
