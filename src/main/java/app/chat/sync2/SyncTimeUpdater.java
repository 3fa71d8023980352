/*
 * Stores one sync timestamp for the chat rows that match a CHATID. The column depends on the
 * message source: Bottom writes BOTTOM_SYNC_TIME and Top writes SYNC_TIME. create copies the
 * captured values into a fresh instance for each continuation, and invoke runs it directly.
 * Exceptions are caught and logged and come back as a failed DataResult; a success carries Unit.
 */
package app.chat.sync2;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zoho.livechat.android.modules.conversations.data.local.ConversationsLocalDataSource;
import com.zoho.livechat.android.utils.LiveChatUtil;

import app.messages.MessageSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.database.ChatMessagesUri;
import app.result.DataResult;
import app.util.BooleanBoxer;
import app.util.ResultFactory;
import app.util.ResultUtils;

public final class SyncTimeUpdater extends e6.i_2 implements Function2 {
    public final String chatId;
    public final ConversationsLocalDataSource localDataSource;
    /**
     * Nullable: for Bottom or Top a null value is put into the column as NULL, clearing it.
     */
    public final Long syncTime;
    public final MessageSource syncType;

    public SyncTimeUpdater(MessageSource syncType, Long syncTime, ConversationsLocalDataSource localDataSource, String chatId, c6.b continuation) {
        super(2, continuation);
        this.syncType = syncType;
        this.syncTime = syncTime;
        this.localDataSource = localDataSource;
        this.chatId = chatId;
    }

    @Override
    public final c6.b create(Object value, c6.b continuation) {
        return new SyncTimeUpdater(this.syncType, this.syncTime, this.localDataSource, this.chatId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SyncTimeUpdater) create((u6.y) scope, (c6.b) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object updateResult;
        d6.a_2 suspended = d6.a_2.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(value);
        ConversationsLocalDataSource localDataSource = this.localDataSource;
        String chatId = this.chatId;
        try {
            Z5.k companion = Z5.m_2.b;
            ContentValues contentValues = new ContentValues();
            MessageSource syncType = this.syncType;
            Long syncTime = this.syncTime;
            // Exactly one column is chosen. Any other source adds nothing, so the values stay
            // empty.
            if (syncType == MessageSource.Bottom) {
                contentValues.put("BOTTOM_SYNC_TIME", syncTime);
            } else if (syncType == MessageSource.Top) {
                contentValues.put("SYNC_TIME", syncTime);
            }
            // The values are dropped when BooleanBoxer.test rejects the column count compared with
            // 0. That is the case for a source other than Bottom or Top, where nothing was added.
            if (!BooleanBoxer.test(Integer.valueOf(contentValues.size()), 0)) {
                contentValues = null;
            }
            Integer updatedRows = null;
            // With no values or no resolver, nothing is written and the stored value stays null
            // instead of failing.
            if (contentValues != null) {
                ContentResolver contentResolver = localDataSource.getContentResolver();
                if (contentResolver != null) {
                    // For example, Bottom with syncTime 1700 sets BOTTOM_SYNC_TIME to 1700 on
                    // every row with that CHATID.
                    updatedRows = Integer.valueOf(contentResolver.update(ChatMessagesUri.CONTENT_URI, contentValues, "CHATID = ?", new String[]{chatId}));
                }
            }
            updateResult = updatedRows;
        } catch (Throwable failure) {
            Z5.k companion = Z5.m_2.b;
            // Failures from the resolver take this branch, so they are logged below and never
            // escape the coroutine.
            updateResult = ResultUtils.createFailure(failure);
        }
        Throwable error = Z5.m_2.a(updateResult);
        if (error != null) {
            LiveChatUtil.log(error);
        }
        // The number of updated rows is not passed on to the caller.
        DataResult result = ResultFactory.create(updateResult);
        if (result.isSuccess()) {
            result.getData();
            result = result.withData(Unit.INSTANCE);
        }
        return result;
    }
}
