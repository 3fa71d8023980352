/*
 * Coroutine body that reports whether the list behind a provider holds at least one element,
 * returning a boxed Boolean as its result. create makes a new instance with the same provider for
 * each continuation, and invoke starts it with Unit.
 */
package chat.launcher;

import app.util.ResultUtils;
import core.ViewModelOwnerProvider;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine that checks whether the provided list has any items.
 */
public final class HasItemsCoroutine extends SuspendLambda implements Function2 {
    public final ViewModelOwnerProvider items;

    public HasItemsCoroutine(ViewModelOwnerProvider listProvider, Continuation continuation) {
        super(2, continuation);
        this.items = listProvider;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new HasItemsCoroutine(this.items, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HasItemsCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        AppConfig controller = AppConfig.INSTANCE;
        // The provider's value is cast to ArrayList, so any other type throws ClassCastException
        // and a null throws NullPointerException. For example, an empty list gives false and a
        // list of three items gives true.
        return ((ArrayList) this.items.getValue()).size() > 0;
    }
}
