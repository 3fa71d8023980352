package app.chat.ui3;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that looks up the chat for the fragment's chatId and hands it back as its result.
 */
public final class LoadChatCoroutine2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;

    public LoadChatCoroutine2(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadChatCoroutine2(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((LoadChatCoroutine2) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The chat is returned as the coroutine value instead of Unit. Callers receive whatever
        // LiveChatUtil.getChat yields for chatId.
        SalesIQChat chat = LiveChatUtil.getChat(fragment.chatId);
        return chat;
    }
}
