/*
 * Applies a partial update to the chat rows matching one CHATID. Only the fields supplied as
 * non-null become columns in the ContentValues. The last message and the extras are stored as
 * whatever the data source's Gson instance produces for them. create copies every captured field
 * into a new instance for the given continuation, and invoke runs it straight away. A failure
 * anywhere in building or sending the update is caught and logged, and comes back as a failed
 * DataResult.
 */
package app.chat.sync2;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.conversations.data.local.ConversationsLocalDataSource;
import com.zoho.livechat.android.modules.messages.domain.entities.Message;
import com.zoho.livechat.android.utils.LiveChatUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.database.ChatMessagesUri;
import app.result.DataResult;
import app.util.AffectedRows;
import app.util.BooleanBoxer;
import app.util.ResultFactory;
import app.util.ResultUtils;

public final class ChatRecordUpdater extends e6.i_2 implements Function2 {
    public final String attender;
    public final String attenderEmail;
    public final String attenderId;
    public final String attenderImgKey;
    public final String chatId;
    public final String deptId;
    public final String deptName;
    /**
     * Every field below is nullable, and null means the matching column is left as it is.
     */
    public final SalesIQChat.Extras extras;
    public final Boolean isBotAttender;
    public final Message lastMessage;
    public final Long lmTime;
    public final String media;
    public final Integer unreadCount;
    public final Long timerEndTime;
    public final Long timerStartTime;
    public final ConversationsLocalDataSource localDataSource;
    public final String type;

    /**
     * Arguments must keep this order, because create passes them positionally when it rebuilds the
     * updater.
     */
    public ChatRecordUpdater(ConversationsLocalDataSource localDataSource, String chatId, Long lmTime, Boolean isBotAttender, Integer unreadCount, String deptId, String deptName, String attender, String attenderEmail, String attenderId, String attenderImgKey, Message lastMessage, Long timerStartTime, Long timerEndTime, String type, String media, SalesIQChat.Extras extras, c6.b continuation) {
        super(2, continuation);
        this.localDataSource = localDataSource;
        this.chatId = chatId;
        this.lmTime = lmTime;
        this.isBotAttender = isBotAttender;
        this.unreadCount = unreadCount;
        this.deptId = deptId;
        this.deptName = deptName;
        this.attender = attender;
        this.attenderEmail = attenderEmail;
        this.attenderId = attenderId;
        this.attenderImgKey = attenderImgKey;
        this.lastMessage = lastMessage;
        this.timerStartTime = timerStartTime;
        this.timerEndTime = timerEndTime;
        this.type = type;
        this.media = media;
        this.extras = extras;
    }

    @Override
    public final c6.b create(Object value, c6.b continuation) {
        return new ChatRecordUpdater(this.localDataSource, this.chatId, this.lmTime, this.isBotAttender, this.unreadCount, this.deptId, this.deptName, this.attender, this.attenderEmail, this.attenderId, this.attenderImgKey, this.lastMessage, this.timerStartTime, this.timerEndTime, this.type, this.media, this.extras, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ChatRecordUpdater) create((u6.y) scope, (c6.b) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object updateResult;
        d6.a_2 suspended = d6.a_2.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(value);
        String chatId = this.chatId;
        // The data source serves two roles here: it supplies the resolver and the Gson instance
        // used for the two object-valued columns.
        ConversationsLocalDataSource localDataSource = this.localDataSource;
        try {
            Z5.k companion = Z5.m_2.b;
            ContentValues contentValues = new ContentValues();
            Long lmTime = this.lmTime;
            // Each optional value is checked before put. For example, only lmTime=5000 and
            // unreadCount=3 yield exactly LMTIME and UNREAD_COUNT, and every other column keeps
            // its stored value. This also means a caller cannot clear a column to NULL through
            // this class.
            if (lmTime != null) {
                contentValues.put("LMTIME", lmTime);
            }
            Boolean isBotAttender = this.isBotAttender;
            if (isBotAttender != null) {
                contentValues.put("ISBOTATTENDER", isBotAttender);
            }
            Integer unreadCount = this.unreadCount;
            if (unreadCount != null) {
                contentValues.put("UNREAD_COUNT", unreadCount);
            }
            String deptId = this.deptId;
            if (deptId != null) {
                contentValues.put("DEPTID", deptId);
            }
            String deptName = this.deptName;
            if (deptName != null) {
                contentValues.put("DEPTNAME", deptName);
            }
            String attender = this.attender;
            if (attender != null) {
                contentValues.put("ATTENDER", attender);
            }
            String attenderEmail = this.attenderEmail;
            if (attenderEmail != null) {
                contentValues.put("ATTENDER_EMAIL", attenderEmail);
            }
            String attenderId = this.attenderId;
            if (attenderId != null) {
                contentValues.put("ATTENDER_ID", attenderId);
            }
            String attenderImgKey = this.attenderImgKey;
            if (attenderImgKey != null) {
                contentValues.put("ATTENDER_IMGKEY", attenderImgKey);
            }
            Message message = this.lastMessage;
            if (message != null) {
                // Calls the Gson instance's k method on the message and stores its result in
                // LASTMSG.
                contentValues.put("LASTMSG", localDataSource.getGson().k(message));
            }
            Long timerStartTime = this.timerStartTime;
            if (timerStartTime != null) {
                contentValues.put("TIMER_START_TIME", timerStartTime);
            }
            Long timerEndTime = this.timerEndTime;
            if (timerEndTime != null) {
                contentValues.put("TIMER_END_TIME", timerEndTime);
            }
            String type = this.type;
            if (type != null) {
                contentValues.put("TYPE", type);
            }
            String media = this.media;
            if (media != null) {
                contentValues.put("MEDIA", media);
            }
            SalesIQChat.Extras extras = this.extras;
            if (extras != null) {
                // EXTRAS is filled the same way as LASTMSG, through the same Gson call.
                contentValues.put("EXTRAS", localDataSource.getGson().k(extras));
            }
            // The resolver is only called when BooleanBoxer.test accepts the count of collected
            // columns compared with 0. That keeps a call with every field null from sending an
            // update.
            if (BooleanBoxer.test(Integer.valueOf(contentValues.size()), 0)) {
                ContentResolver contentResolver = localDataSource.getContentResolver();
                // A missing resolver skips the write without producing a failure.
                if (contentResolver != null) {
                    AffectedRows.check(contentResolver.update(ChatMessagesUri.CONTENT_URI, contentValues, "CHATID = ?", new String[]{chatId}));
                }
            }
            // Success carries Unit whether or not any rows changed.
            updateResult = Unit.INSTANCE;
        } catch (Throwable failure) {
            Z5.k companion = Z5.m_2.b;
            // Exceptions from Gson or the resolver end up here, so callers receive a failed result
            // instead of an exception.
            updateResult = ResultUtils.createFailure(failure);
        }
        Throwable error = Z5.m_2.a(updateResult);
        if (error != null) {
            LiveChatUtil.log(error);
        }
        // A successful update carries no data to the caller.
        DataResult result = ResultFactory.create(updateResult);
        if (result.isSuccess()) {
            result.getData();
            result = result.withData(Unit.INSTANCE);
        }
        return result;
    }
}
