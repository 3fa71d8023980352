/*
 * Coroutine body that does the same lookup as FetchChatByIdCoroutine, returning
 * LiveChatUtil.getChat for the stored chatId as the coroutine's result. create copies chatId to
 * each new instance, and invoke runs the body at once without suspending.
 */
package app.chat.ui3;

import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class FetchChatByKeyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String chatId;
    @Override
    public final Object invokeSuspend(Object result) {
        // A failure carried in result is rethrown before the lookup, so no chat is fetched after a
        // failed resume.
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        return LiveChatUtil.getChat(this.chatId);
    }

    public FetchChatByKeyCoroutine(String chatId, Continuation continuation) {
        super(2, continuation);
        this.chatId = chatId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchChatByKeyCoroutine(this.chatId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchChatByKeyCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
