/*
 * Uses ConnectFragment.findUrlTestGroup to look up the selector and URL-test tags for a node name.
 * It then either sends selectOutbound through a new standalone Libbox command client or deletes
 * the fragment's cache files, depending on that lookup and on the service status captured at
 * construction. Any Throwable is caught and logged as a warning, never rethrown.
 */
package app.connect;

import android.util.Log;

import com.solredex.pk.ui.connect.ConnectFragment;

import io.nekohasekai.libbox.Libbox;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.service.ServiceStatus;
import app.util.ResultUtils;

public final class ResetAutoOutboundSelection extends SuspendLambda implements Function2 {
    public final String nodeName;
    public Object scope;
    public final ConnectFragment fragment;
    public final ServiceStatus state;

    public ResetAutoOutboundSelection(ConnectFragment fragment, String node, ServiceStatus state, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.nodeName = node;
        this.state = state;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        String nodeName = this.nodeName;
        ServiceStatus state = this.state;
        ResetAutoOutboundSelection resetAutoOutboundSelection = new ResetAutoOutboundSelection(this.fragment, nodeName, state, completion);
        // Keeps invoke's scope argument so invokeSuspend can read it.
        resetAutoOutboundSelection.scope = obj;
        return resetAutoOutboundSelection;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResetAutoOutboundSelection) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object outcome;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwIfFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        ConnectFragment connectFragment = this.fragment;
        String str = this.nodeName;
        try {
            Z5.k companion = Z5.m_2.b;
            OutboundSelection selection = ConnectFragment.findUrlTestGroup(connectFragment, str);
            // The command is sent only when a group is found and the status is Started or
            // Starting. Example: a found group with status Stopped still goes to deleteCacheFiles,
            // as does a missing group in any status.
            if (selection == null || !(this.state == ServiceStatus.Started || this.state == ServiceStatus.Starting)) {
                ConnectFragment.deleteCacheFiles(connectFragment);
            } else {
                // A new client is created on every call. It receives the selector tag and the
                // URL-test tag, in that order.
                Libbox.newStandaloneCommandClient().selectOutbound(selection.selectorTag, selection.urlTestTag);
            }
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            Z5.k companion = Z5.m_2.b;
            outcome = ResultUtils.wrapFailure(th);
        }
        // Reached on both success and failure. A caught failure is logged under the
        // ConnectFragment tag, and the coroutine returns Unit either way.
        Throwable error = Z5.m_2.a(outcome);
        if (error != null) {
            Log.w("ConnectFragment", "reset auto outbound selection failed", error);
        }
        return Unit.INSTANCE;
    }
}
