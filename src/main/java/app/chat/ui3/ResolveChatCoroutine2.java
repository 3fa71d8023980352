/*
 * Coroutine that finds a chat for a conversation id and stores it in the fragment's chat field. It
 * first looks the chat up by conversation id and, if none is found, falls back to
 * LiveChatUtil.getChat. It finishes with Unit, so its only effect is the field update.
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

public final class ResolveChatCoroutine2 extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;
    public final String convId;

    public ResolveChatCoroutine2(ChatFragment fragment, String convId, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.convId = convId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResolveChatCoroutine2(fragment, convId, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((ResolveChatCoroutine2) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);

        ChatFragment cmf = fragment;
        String conv = convId;
        SalesIQChat chat = LiveChatUtil.getChatFromConvID(conv);
        if (chat == null) {
            // With a non-null convId the fallback tries getChat with the same string. With a null
            // convId it uses the "trigger_temp_chid" key: convId null and no match gives
            // getChat("trigger_temp_chid").
            String resolved = conv != null ? conv : "trigger_temp_chid";
            chat = LiveChatUtil.getChat(resolved);
        }
        // Whatever the lookups return is stored in chat, replacing the previous chat.
        cmf.chat = chat;
        return Unit.INSTANCE;
    }
}
