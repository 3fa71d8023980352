/*
 * Saved state for the suspending AppConfig.setupLauncher: its fields keep that function's locals
 * across suspension points, and label records where it resumes. On resume, invokeSuspend stores
 * the result, sets the sign bit of label and calls setupLauncher again with this continuation. By
 * Kotlin's state-machine convention, that marker tells the call it is resuming, so it reads its
 * state from here rather than from the null and false arguments.
 */
package chat.launcher;

import android.app.Activity;

import com.zoho.livechat.android.databinding.SiqLauncherBinding;
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;

/**
 * Continuation state for AppConfig.setupLauncher.
 */
public final class LauncherSetupContinuation extends ContinuationImpl {
    public float savedOffset;
    public int savedLimit;
    public boolean savedFlagOne;
    public int savedCount;
    public int savedMode;

    public Object savedResult;
    public int label;

    public SiqLauncherBinding savedBinding;

    public MobilistenToggleFAB savedFabOne;

    public MobilistenToggleFAB savedFabTwo;

    public MobilistenToggleFAB savedFabThree;

    public Object savedFirst;

    public Object savedSecond;

    public Object savedThird;

    public Object savedFourth;

    public Object savedFifth;
    public boolean savedFlagTwo;

    public Activity activity;
    public boolean savedFlagThree;
    public int savedIndex;
    public boolean savedFlagFour;
    public boolean savedFlagFive;
    public boolean savedFlagSix;

    public Serializable savedState;

    /**
     * Wraps the caller's continuation so that completion is passed back to it.
     */
    public LauncherSetupContinuation(ContinuationImpl continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedResult = obj;
        this.label |= Integer.MIN_VALUE;
        return AppConfig.setupLauncher(null, false, false, this);
    }
}
