/*
 * Holds the resume state for NewProfileActivity.createProfile. The public fields give that
 * function room for an activity, two Profile objects and a ProfileSettings across suspension.
 * invokeSuspend stores the awaited result, flags the resume and re-enters createProfile with this
 * object.
 */
package app.handlers;

import com.solredex.pk.database.Profile;
import com.solredex.pk.ui.profile.NewProfileActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import profile.store.ProfileSettings;

import java.io.IOException;

public final class NewProfileContinuation extends ContinuationImpl {
    /**
     * None of these fields is read in this class; they are left for createProfile to fill and
     * read.
     */
    public NewProfileActivity activityRef;
    public Profile profile;
    public Profile originalProfile;
    public ProfileSettings loader;
    public Object result;

    public int stateFlags;
    public final NewProfileActivity activity;

    public NewProfileContinuation(final NewProfileActivity activity, final ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(final Object result1) {
        // Assigned before re-entry so that createProfile can use the result of the call it was
        // waiting on.
        this.result = result1;
        // Sign bit tells the suspend function that it is being resumed
        this.stateFlags |= Integer.MIN_VALUE;
        return NewProfileActivity.createProfile(this.activity, this);
    }
}
