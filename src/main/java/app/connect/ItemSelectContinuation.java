/*
 * Continuation object for ItemSelectBottomSheet.selectGroupOutbound. Its public mutable fields,
 * label and result are there for that function to keep its progress between suspensions. Resuming
 * calls selectGroupOutbound again with this object as the continuation.
 */
package app.connect;

import com.solredex.pk.ui.connect.ItemSelectBottomSheet;

import io.nekohasekai.libbox.CommandClient;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.IntCompanionObject;

public final class ItemSelectContinuation extends ContinuationImpl {
    public GroupSelection pendingGroup;
    public NodeSection pendingNode;
    public CommandClient commandClient;
    public ItemSelectBottomSheet sheet;
    public int label;
    public Object result;
    public final ItemSelectBottomSheet owner;

    public ItemSelectContinuation(ItemSelectBottomSheet owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sets the top bit of label, the Kotlin convention by which a suspend function recognizes
        // a continuation that is being resumed rather than a fresh call.
        this.label |= IntCompanionObject.MIN_VALUE;
        LinkedHashMap selectionCache = ItemSelectBottomSheet.selectionCache;
        return this.owner.selectGroupOutbound(null, null, null, null, this);
    }
}
