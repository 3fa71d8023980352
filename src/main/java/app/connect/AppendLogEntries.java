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

/**
 * Appends a batch to the fragment's log list, keeping it at most 300 entries, then refreshes the
 * view.
 */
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
        LogFragment LogFragment = this.fragment;
        // This is the overflow past the 300 cap. For example, 290 held plus 20 new gives 10 to
        // drop from the front. Zero or a negative value drops nothing.
        int size2 = (LogFragment.logs.size() + size) - 300;
        LinkedList linkedList = LogFragment.logs;
        int removedOld = Math.max(0, Math.min(size2, linkedList.size()));
        linkedList.addAll(arrayList);
        if (size2 > 0) {
            for (int i = 0; i < size2; i++) {
                linkedList.removeFirst();
            }
        }
        // Receives the number of earlier entries dropped and the number of new entries kept.
        LogFragment.refreshLogView(removedOld, Math.min(size, 300));
        return Unit.INSTANCE;
    }
}
