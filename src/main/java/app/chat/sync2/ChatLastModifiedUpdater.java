/*
 * Writes one LMTIME value into the chat rows whose CHATID matches, through the data source's
 * ContentResolver. The result is wrapped in a DataResult that carries Unit. create copies the
 * three captured values into a fresh instance bound to the given continuation, and invoke builds
 * that instance and runs invokeSuspend at once. Anything thrown while building or running the
 * update is caught and logged, and comes back as a failed result instead of being thrown on.
 */
package app.chat.sync2;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zoho.livechat.android.modules.conversations.data.local.ConversationsLocalDataSource;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.database.ChatMessagesUri;
import app.result.DataResult;
import app.util.ResultFactory;
import app.util.ResultUtils;

public final class ChatLastModifiedUpdater extends e6.i_2 implements Function2 {
    public final String chatId;
    public final ConversationsLocalDataSource localDataSource;
    public final long lmtime;

    public ChatLastModifiedUpdater(ConversationsLocalDataSource localDataSource, String chatId, long lmtime, c6.b continuation) {
        // The arity 2 passed up matches the two arguments invoke accepts.
        super(2, continuation);
        this.localDataSource = localDataSource;
        this.chatId = chatId;
        this.lmtime = lmtime;
    }

    @Override
    public final c6.b create(Object value, c6.b continuation) {
        // The incoming value is ignored, so every run reuses the same chat id and timestamp.
        return new ChatLastModifiedUpdater(this.localDataSource, this.chatId, this.lmtime, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChatLastModifiedUpdater) create((u6.y) scope, (c6.b) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object updateResult;
        Integer updatedRows;
        d6.a_2 suspended = d6.a_2.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(value);
        ConversationsLocalDataSource localDataSource = this.localDataSource;
        String chatId = this.chatId;
        long lmtime = this.lmtime;
        try {
            Z5.k companion = Z5.m_2.b;
            ContentValues contentValues = new ContentValues();
            contentValues.put("LMTIME", Long.valueOf(lmtime));
            ContentResolver contentResolver = localDataSource.getContentResolver();
            if (contentResolver != null) {
                // The selection argument binds chatId to the placeholder, so every row with that
                // id gets the new time. No match gives 0 rows, not an error.
                updatedRows = Integer.valueOf(contentResolver.update(ChatMessagesUri.CONTENT_URI, contentValues, "CHATID = ?", new String[]{chatId}));
            } else {
                // Without a resolver the update is skipped and the stored value is null rather
                // than a failure.
                updatedRows = null;
            }
            updateResult = updatedRows;
        } catch (Throwable failure) {
            Z5.k companion = Z5.m_2.b;
            // The exception becomes a failure value, so the logging and result wrapping below
            // handle both outcomes the same way.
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
