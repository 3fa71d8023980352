/*
 * Continuation that carries the suspended state of ChatFragment.updateChatState and hands itself
 * back to it when resumed.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FragmentStateContinuation extends ContinuationImpl {
    public ChatFragment cachedFragment;
    public final ChatFragment fragment;
    public Object pending;
    public Object result;
    public int label;

    public FragmentStateContinuation(ChatFragment fragment, ContinuationImpl continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        result = $result;
        // The sign bit tells updateChatState this is a resumption, so it picks up its saved label
        // and result instead of starting over.
        label |= Integer.MIN_VALUE;
        return ChatFragment.updateChatState(fragment, this);
    }
}
