/*
 * Coroutine body that calls GroupsFragment.setContentVisible(false) once and returns Unit without
 * suspending; ShowGroupsLoading is the same with true. create builds a fresh instance for each
 * run. invoke runs it at once, casting its arguments to CoroutineScope and Continuation, so other
 * argument types fail with ClassCastException.
 */
package app.connect;

import com.solredex.pk.ui.connect.GroupsFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;

public final class HideGroupsLoading extends SuspendLambda implements Function2 {
    public final GroupsFragment fragment;

    public HideGroupsLoading(GroupsFragment groupsFragment, Continuation completion) {
        super(2, completion);
        this.fragment = groupsFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new HideGroupsLoading(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HideGroupsLoading) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        this.fragment.setContentVisible(false);
        return Unit.INSTANCE;
    }
}
