/*
 * Holds the suspended state of MainActivity.importProfileContent between resumptions. The fields
 * keep its working values (activity, settings, content and two profiles) alive across suspension.
 * invokeSuspend stores the resumed value and re-enters the same function with this continuation.
 */
package app.dispatch;

import com.solredex.pk.database.Profile;
import com.solredex.pk.ui.MainActivity;

import io.nekohasekai.libbox.ProfileContent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import profile.store.ProfileSettings;

/**
 * Continuation state for {@link MainActivity#importProfileContent}.
 */
public final class ProfileContinuation extends ContinuationImpl {

    public ProfileContinuation(MainActivity host, ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    // Resumes the suspended call with the marked label.
    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Setting the sign bit of label lets importProfileContent tell a resumption from a fresh
        // call. The null argument relies on the continuation carrying the needed state.
        this.label |= Integer.MIN_VALUE;
        return MainActivity.importProfileContent(host, null, this);
    }

    public final MainActivity host;
    public Object result;
    public int label;
    public MainActivity activity;
    public ProfileSettings settings;
    public ProfileContent content;
    public Profile profile;
    public Profile otherProfile;
}
