/*
 * Coroutine body that finds the fragment's chat, trying its conversation id first and falling back
 * to its chatId. The resolved chat, or null, is the coroutine's result, and invoke runs a fresh
 * copy from create without suspending.
 */
package app.chat.ui3;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class ResolveChatCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatFragment fragment;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ChatFragment chatFragment = this.fragment;
        SalesIQChat chat = LiveChatUtil.getChatFromConvID(chatFragment.getConversationId());
        // Example: if the conversation id has no stored chat, the first lookup gives null and
        // getChat(chatId) decides the result; if both miss, null is returned. A chat found by
        // conversation id wins even when chatId would match a different one.
        if (chat == null) chat = LiveChatUtil.getChat(chatFragment.chatId);
        return chat;
    }

    public ResolveChatCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveChatCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveChatCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
