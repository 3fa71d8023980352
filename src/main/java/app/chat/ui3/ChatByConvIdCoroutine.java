/*
 * Coroutine that looks up the chat matching the conversation id of the fragment's current chat,
 * using LiveChatUtil.getChatWithAnyId. It returns that chat as its result value instead of Unit.
 */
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

public final class ChatByConvIdCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;

    public ChatByConvIdCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ChatByConvIdCoroutine(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((ChatByConvIdCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);

        // Stays null when the fragment holds no chat, and that null is then passed to the lookup
        // as it is.
        String convIds = null;
        SalesIQChat chat = fragment.chat;
        if (chat != null) {
            convIds = chat.getConvID();
        }

        // The id is read when the body runs, not when the coroutine is created, so it follows any
        // chat set on the fragment in between.
        SalesIQChat chatWithAnyId = LiveChatUtil.getChatWithAnyId(convIds);
        return chatWithAnyId;
    }
}
