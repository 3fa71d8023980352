/*
 * Saved suspension state for CacheDirs.getDir. On resume it stores the result and sets the top bit
 * of stateBits. It then re-enters getDir with null arguments, so this object carries the state.
 */
package app.coroutine.state;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallAContinuation extends ContinuationImpl {
    public final CacheDirs owner;
    public int stateBits;
    public String tag;
    public Object result;

    public CallAContinuation(CacheDirs owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return owner.getDir(null, null, this);
    }
}
