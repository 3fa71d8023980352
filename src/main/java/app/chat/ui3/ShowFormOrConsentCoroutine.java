/*
 * Coroutine body that decides how the fragment sends pendingText: as a question, as a message, or
 * through the chat consent dialog. It reads form state, action permission and the consent setting
 * at run time. It then makes exactly one of those fragment calls before returning Unit.
 */
package app.chat.ui3;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;
import com.zoho.livechat.android.modules.messages.ui.viewmodels.ChatViewModel;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.util.d5_2;
import app.startup2.ChatRepository;

import actions.ChatActionType;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

public final class ShowFormOrConsentCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;
    public final String pendingText;
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        d5_2.b(result);
        boolean formContextStarted = LiveChatUtil.isFormContextStarted();
        ChatFragment chatFragment = this.fragment;
        String str = this.pendingText;
        // The text goes straight to sendQuestion only if no form context has started and one of
        // two things holds. Either the Chat action is not allowed, or every form message for the
        // chat's department has arrived (the department is null when the fragment has no chat).
        if (!formContextStarted) {
            if (!ChatRepository.isActionAllowed(ChatActionType.Chat)) {
                chatFragment.sendQuestion(str);
                return Unit.INSTANCE;
            }
            ChatViewModel model = chatFragment.getChatViewModel();
            SalesIQChat chat = chatFragment.chat;
            if (model.isAllFormMessagesReceived(chat != null ? chat.getDeptid() : null)) {
                chatFragment.sendQuestion(str);
                return Unit.INSTANCE;
            }
        }
        // Reached when a form context has started, or when Chat is allowed but form messages are
        // still outstanding. If consent is required, the dialog is shown with a listener carrying
        // the same text; otherwise the text is sent as a message.
        if (LiveChatUtil.requireChatGDPRConsent()) {
            chatFragment.showChatConsentDialog(str, new ChatDialogClickListener3(chatFragment, str, 8));
        } else {
            chatFragment.sendMessage(str);
        }
        return Unit.INSTANCE;
    }

    public ShowFormOrConsentCoroutine(ChatFragment fragment, String pendingText, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.pendingText = pendingText;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowFormOrConsentCoroutine(this.fragment, this.pendingText, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowFormOrConsentCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
