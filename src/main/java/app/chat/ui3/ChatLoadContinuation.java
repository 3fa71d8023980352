/*
 * Continuation that keeps the suspended state of ChatFragment.setupMessagesList and re-enters it
 * when resumed.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatLoadContinuation extends ContinuationImpl {
    public ChatFragment cachedFragment;
    public final ChatFragment fragment;
    public Object result;
    public int label;

    public ChatLoadContinuation(ChatFragment fragment, ContinuationImpl continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit marks a resumption, so setupMessagesList continues from its saved
        // label with this object instead of starting anew; its other two arguments are passed as
        // null.
        label |= Integer.MIN_VALUE;
        return ChatFragment.setupMessagesList(fragment, null, null, this);
    }
}
