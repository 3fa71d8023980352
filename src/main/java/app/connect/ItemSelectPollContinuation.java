/*
 * Continuation object for ItemSelectBottomSheet.waitForService. Its fields include the activity, a
 * status, and the startTime and timeout longs. invokeSuspend records the resumed value and calls
 * waitForService again with this object as the continuation.
 */
package app.connect;

import com.solredex.pk.ui.MainActivity;
import com.solredex.pk.ui.connect.ItemSelectBottomSheet;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.IntCompanionObject;

import app.service.ServiceStatus;

public final class ItemSelectPollContinuation extends ContinuationImpl {
    public MainActivity activity;
    public ServiceStatus state;
    public int label;
    public long startTime;
    public long timeout;
    public Object result;
    public final ItemSelectBottomSheet owner;

    public ItemSelectPollContinuation(ItemSelectBottomSheet owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The top bit of label marks this call as a resume of the existing continuation, following
        // the Kotlin suspend convention.
        this.label |= IntCompanionObject.MIN_VALUE;
        return ItemSelectBottomSheet.waitForService(this.owner, null, null, 0L, this);
    }
}
