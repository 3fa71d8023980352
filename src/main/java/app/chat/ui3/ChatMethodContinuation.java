/*
 * Continuation that stores the result and label of a suspended fragment call and re-enters that
 * call with itself when resumed.
 */
package app.chat.ui3;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChatMethodContinuation extends ContinuationImpl {
    public final ChatFragment cm;
    public Object pending;
    public String convId;
    public Object result;
    public int label;

    public ChatMethodContinuation(ChatFragment cm, ContinuationImpl completion) {
        super(completion);
        this.cm = cm;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit flags a resumption; the first argument is passed as null.
        this.label |= Integer.MIN_VALUE;
        return cm.m0(null, this);
    }
}
