/*
 * Coroutine body that asks the fragment to show its file size dialog and then finishes with Unit.
 * Each start runs on a fresh instance that holds only the fragment.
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
 * Same as RefreshCoroutine except that showFileSizeDialog receives no listener, only false.
 */
public final class ReloadCoroutine extends SuspendLambda implements Function2 {
    public final ChatFragment fragment;

    public ReloadCoroutine(ChatFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    /**
     * create ignores the scope value and copies the fragment into a new instance, which invoke
     * then runs directly.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReloadCoroutine(fragment, completion);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((ReloadCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons cse = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before showFileSizeDialog runs.
        ResultKt.throwOnFailure($result);
        fragment.showFileSizeDialog(false, null);
        return Unit.INSTANCE;
    }
}
