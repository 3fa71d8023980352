/*
 * Result callback that reacts only to failures and picks its reaction by the mode number given at
 * construction. onStart and onSuccess change nothing.
 */
package app.chat.ui3;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment;

import callbacks.ResultCallback;

public final class ChatCallbacks implements ResultCallback {
    public final int mode;
    public final ChatFragment fragment;

    public ChatCallbacks(int mode, ChatFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    private void ignoreStart() {
    }

    private void ignoreStartForOtherMode() {
    }

    private void ignoreSuccess() {
    }

    private void ignoreSuccessForOtherMode() {
    }

    @Override
    public final void onStart() {
        int mode = this.mode;
    }

    @Override
    public final void onFailure(int errorCode, String errorMessage, String oldChid) {
        // Mode 0 launches ShowTransferErrorCoroutine with the error code, and any other mode
        // passes the message and code straight to onConversationStatusChanged. oldChid is used in
        // neither case.
        switch (mode) {
            case 0: {
                ChatFragment fragment = this.fragment;
                // The coroutine runs on the fragment's lifecycle scope, so it is cancelled once
                // that lifecycle is destroyed. launch returns at once, and the error is shown when
                // the coroutine runs.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        (scope, continuation) -> new ShowTransferErrorCoroutine(errorCode, fragment).showTransferError(continuation));
                return;
            }
            default:
                ChatFragment.Companion.onConversationStatusChanged(this.fragment, errorMessage, errorCode);
                return;
        }
    }

    @Override
    public final void onSuccess() {
        int mode = this.mode;
    }
}
