/*
 * Holds the resume state for EditProfileContentActivity.saveContent. When the awaited call
 * completes, invokeSuspend records the delivered value, flags the resume and calls saveContent
 * again with this same object, so the function can continue from where it suspended.
 */
package app.handlers;

import com.solredex.pk.ui.profile.EditProfileContentActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditProfileContentContinuation extends ContinuationImpl {
    /**
     * Nothing in this class reads this field; it stays public for the suspend function that
     * receives this object.
     */
    public EditProfileContentActivity activityRef;
    public Object result;

    public int stateFlags;
    public final EditProfileContentActivity activity;

    public EditProfileContentContinuation(final EditProfileContentActivity activity, final ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(final Object result1) {
        // Stored before re-entry so that saveContent can read what the awaited call produced.
        this.result = result1;
        // Sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return EditProfileContentActivity.saveContent(this.activity, this);
    }
}
