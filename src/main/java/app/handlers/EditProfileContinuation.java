/*
 * Holds the resume state for EditProfileActivity.saveProfile. On completion of the awaited call,
 * invokeSuspend saves the delivered value, sets the resume flag and re-enters saveProfile with
 * this object so it can continue.
 */
package app.handlers;

import com.solredex.pk.ui.profile.EditProfileActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditProfileContinuation extends ContinuationImpl {
    /**
     * Neither activity field is read in this class; both stay public for the suspend function.
     */
    public EditProfileActivity firstActivity;
    public EditProfileActivity secondActivity;
    public Object result;

    public int stateFlags;
    public final EditProfileActivity activity;

    public EditProfileContinuation(final EditProfileActivity activity, final ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(final Object result1) {
        // Saved first so that saveProfile finds the awaited result when it re-enters.
        this.result = result1;
        // Sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return EditProfileActivity.saveProfile(this.activity,this);
    }
}
