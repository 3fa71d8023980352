/*
 * Coroutine body that, once started on a scope, asks the fragment for its file size dialog with a
 * click listener attached. create copies only the fragment into a new instance, so the scope
 * argument is dropped.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine that calls the fragment's showFileSizeDialog with false and a mode-4 click listener bound to the same
 * fragment.
 */
public final class RefreshCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;

    public RefreshCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCoroutine(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((RefreshCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown, so the dialog is requested only after a normal
        // start.
        ResultKt.throwOnFailure($result);
        ChatFragment fragment = this.fragment;
        // The listener is built around the same fragment, so clicks on the dialog act on the
        // fragment that showed it; ChatDialogClickListener decides what mode 4 means.
        fragment.showFileSizeDialog(false, new ChatDialogClickListener(4, fragment));
        return Unit.INSTANCE;
    }
}
