/*
 * Coroutine body that hands a list of messages to ChatFragment.onMessagesLoaded for the fragment.
 * invoke passes the list to create, which stores it in messageList on the new instance before
 * invokeSuspend reads it.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class RenderMessagesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;
    /**
     * Set only by create. An instance built directly through the constructor keeps null here, and
     * its body renders nothing.
     */
    public Object messageList;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // A null value is skipped. Any other value must be a List, or the cast throws
        // ClassCastException.
        List messages = (List) this.messageList;
        if (messages != null) {
            ChatFragment.onMessagesLoaded(this.fragment, messages);
        }
        return Unit.INSTANCE;
    }

    public RenderMessagesCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RenderMessagesCoroutine r = new RenderMessagesCoroutine(this.fragment, continuation);
        r.messageList = obj;
        return r;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RenderMessagesCoroutine) create((List) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
