/*
 * Coroutine body that looks a chat up again by the chid of the chat it was built with, and returns
 * that lookup's result. invoke builds a fresh instance through create and runs it once with Unit,
 * never suspending.
 */
package app.chat.ui3;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchChatForChatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SalesIQChat chat;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The stored chat must be non-null. Only its chid is used, and a null chat makes this line
        // throw NullPointerException.
        return LiveChatUtil.getChat(this.chat.getChid());
    }

    public FetchChatForChatCoroutine(SalesIQChat chat, Continuation continuation) {
        super(2, continuation);
        this.chat = chat;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchChatForChatCoroutine(this.chat, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchChatForChatCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
