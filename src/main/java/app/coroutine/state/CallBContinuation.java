/*
 * Saved suspension state for CacheDirs.clearDir. On resume it records the result and sets the top
 * bit of stateBits. It then re-enters clearDir with null arguments, and this continuation carries
 * the state.
 */
package app.coroutine.state;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallBContinuation extends ContinuationImpl {
    public final CacheDirs owner;
    public int stateBits;
    public Object result;

    public CallBContinuation(CacheDirs owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateBits |= Integer.MIN_VALUE;
        return owner.clearDir(null, null, this);
    }
}
