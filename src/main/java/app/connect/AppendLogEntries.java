/*
 * Appends a batch of log entries to LogFragment's shared logs list, keeps that list capped at 300
 * entries, then tells the fragment how the list changed. invoke casts its arguments to
 * CoroutineScope and Continuation, builds a fresh instance through create and runs invokeSuspend
 * straight away. invokeSuspend does all the work without suspending.
 */
package app.connect;

import com.solredex.pk.ui.connect.LogFragment;

import java.util.ArrayList;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util.ResultUtils;

public final class AppendLogEntries extends SuspendLambda implements Function2 {
    public final ArrayList entries;
    public final LogFragment fragment;

    public AppendLogEntries(ArrayList entries, LogFragment logFragment, Continuation completion) {
        super(2, completion);
        this.entries = entries;
        this.fragment = logFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new AppendLogEntries(this.entries, this.fragment, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AppendLogEntries) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        ArrayList arrayList = this.entries;
        int size = arrayList.size();
        LogFragment logFragment = this.fragment;
        // Counts the entries over the cap before the add. Example: 250 held plus 80 new gives 30,
        // and 50 held plus 400 new gives 150. A result of zero or less means nothing is dropped.
        int overflow = (logFragment.logs.size() + size) - 300;
        LinkedList linkedList = logFragment.logs;
        // Counts the old entries dropped, clamped to 0..old size. It must be read before addAll
        // changes the size. With 50 held and 400 new, overflow 150 gives 50, so the other 100
        // removals fall on the new batch.
        int removedOld = Math.max(0, Math.min(overflow, linkedList.size()));
        linkedList.addAll(arrayList);
        // When overflow is positive, removing from the front after the add leaves exactly 300
        // entries. So the size after the call is min(old + new, 300); for 250 + 80 that is 300,
        // with refreshLogView(30, 80).
        if (overflow > 0) {
            for (int i = 0; i < overflow; i++) {
                linkedList.removeFirst();
            }
        }
        // Receives the number of earlier entries dropped and the number of new entries kept.
        logFragment.refreshLogView(removedOld, Math.min(size, 300));
        return Unit.INSTANCE;
    }
}
