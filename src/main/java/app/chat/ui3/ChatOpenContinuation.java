package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of loadChatData between resumptions.
 */
public final class ChatOpenContinuation extends ContinuationImpl {
    public ChatFragment cachedFragment;
    public final ChatFragment fragment;
    public Object result;
    public int label;

    public ChatOpenContinuation(ChatFragment fragment, ContinuationImpl continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks a resumption, so loadChatData continues with this object; null is passed as its
        // first argument.
        label |= Integer.MIN_VALUE;
        return fragment.loadChatData(null, this);
    }
}
