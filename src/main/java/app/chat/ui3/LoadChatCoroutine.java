/*
 * Coroutine body that returns the chat LiveChatUtil.getChat finds for the fragment's chatId.
 * invoke copies the fragment reference to a new instance via create and runs invokeSuspend once
 * without suspending.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class LoadChatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // chatId is read from the fragment when the body runs, not when the coroutine is built, so
        // a chatId changed in between is the one used. The fragment must be non-null.
        return LiveChatUtil.getChat(this.fragment.chatId);
    }

    public LoadChatCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadChatCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadChatCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
