/*
 * Continuation state for ConversationsLocalDataSource.updateSyncTimeList: it keeps the resumed
 * value and the label, then calls that method again with itself.
 */
package app.chat.sync2;

import com.zoho.livechat.android.modules.conversations.data.local.ConversationsLocalDataSource;

public final class SyncTimeListContinuation extends e6.c_2 {
    /**
     * The method reads this value back when it resumes.
     */
    public Object result;
    public int label;
    public final ConversationsLocalDataSource dataSource;

    public SyncTimeListContinuation(ConversationsLocalDataSource dataSource, c6.b continuation) {
        super(continuation);
        this.dataSource = dataSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed before re-entering the suspending call.
        this.label |= Integer.MIN_VALUE;
        // The null and 0L arguments are passed on resume only; the real inputs live in the
        // continuation state.
        return this.dataSource.updateSyncTimeList(null, 0L, this);
    }
}
