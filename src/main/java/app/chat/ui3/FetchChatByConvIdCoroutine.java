/*
 * Coroutine body whose result is whatever LiveChatUtil.getChatFromConvID returns for convId.
 * invoke makes a fresh instance through create, which copies convId, so every run looks up the
 * same id without suspending.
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

public final class FetchChatByConvIdCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String convId;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume is rethrown here, so the lookup only runs on a normal resume.
        ResultKt.throwOnFailure(result);
        return LiveChatUtil.getChatFromConvID(this.convId);
    }

    public FetchChatByConvIdCoroutine(String convId, Continuation continuation) {
        super(2, continuation);
        this.convId = convId;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchChatByConvIdCoroutine(this.convId, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FetchChatByConvIdCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
