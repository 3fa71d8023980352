package com.zoho.livechat.android.models;

import androidx.annotation.Keep;

/**
 * One conversation of the visitor, as the conversation store (SIQ_CONVERSATIONS) keeps it.
 *
 * <p>{@link #convID} is the conversation's id on this device (the acknowledgement key), {@link #chid}
 * the chat's id on the server ("temp_chid" until the server gives one). The status is one of the
 * STATUS_ constants.
 */
@Keep
public class SalesIQChat {
    /** Started on this device and sent to the server: waiting for an operator or bot. */
    public static final int STATUS_WAITING = 1;
    /** An operator or bot has joined. */
    public static final int STATUS_OPEN = 2;
    /** Ended by either side. */
    public static final int STATUS_CLOSED = 3;
    /** Nobody answered in time. */
    public static final int STATUS_MISSED = 4;
    /** Started by a trigger; the visitor has not answered yet. */
    public static final int STATUS_TRIGGERED = 5;
    /** Waiting in the department's queue. */
    public static final int STATUS_IN_QUEUE = 6;
    /** Only a draft or a form started on this device; the server knows nothing of it. */
    public static final int STATUS_DRAFT = 7;

    @Keep
    public enum ChatType {
        Chat,
        Call
    }

    /** Extra details the host app or an operator attached to the conversation. */
    @Keep
    public static final class Extras {
        public final Object data;

        public Extras(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }

    private long pkid;
    private String convID;
    private String chid;
    private String rchatid;
    private String visitorid;
    private String visitid;
    private long time;
    private int status;
    private ChatType type;
    private String deptid;
    private String departmentName;
    private boolean triggeredChat;
    private boolean botAttender;
    private String attenderid;
    private String attenderName;
    private String attenderEmail;
    private String attenderImgkey;
    private String question;
    private long lastmsgtime;
    private String draft;
    private int unreadCount;
    private long timerStartTime;
    private long timerEndTime;
    private long waitingTimerStartTime;
    private int queuePosition = -1;
    private long queueStartTime;
    private long queueEndTime;
    private boolean showQueue;
    private boolean topSyncCompleted;
    private Extras extras;

    public SalesIQChat(String convID, String chid, String visitorid, long time, int status, ChatType type) {
        this.convID = convID;
        this.chid = chid;
        this.visitorid = visitorid;
        this.time = time;
        this.status = status;
        this.type = type == null ? ChatType.Chat : type;
        this.lastmsgtime = time;
    }

    public long getPkid() { return pkid; }
    public void setPkid(long pkid) { this.pkid = pkid; }

    public String getConvID() { return convID; }
    public void setConvID(String convID) { this.convID = convID; }

    public String getChid() { return chid; }
    public void setChid(String chid) { this.chid = chid; }

    public String getRchatid() { return rchatid; }
    public void setRchatid(String rchatid) { this.rchatid = rchatid; }

    public String getVisitorid() { return visitorid; }
    public void setVisitorid(String visitorid) { this.visitorid = visitorid; }

    public String getVisitid() { return visitid; }
    public void setVisitid(String visitid) { this.visitid = visitid; }

    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public ChatType getType() { return type; }
    public void setType(ChatType type) { this.type = type; }

    public String getDeptid() { return deptid; }
    public void setDeptid(String deptid) { this.deptid = deptid; }

    public String getDepartmentName() { return departmentName; }
    public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }

    public boolean isTriggeredChat() { return triggeredChat; }
    public void setTriggeredChat(boolean triggeredChat) { this.triggeredChat = triggeredChat; }

    public boolean isBotAttender() { return botAttender; }
    public void setIsBotAttender(boolean botAttender) { this.botAttender = botAttender; }

    public String getAttenderid() { return attenderid; }
    public void setAttenderid(String attenderid) { this.attenderid = attenderid; }

    public String getAttenderName() { return attenderName; }
    public void setAttenderName(String attenderName) { this.attenderName = attenderName; }

    public String getAttenderEmail() { return attenderEmail; }
    public void setAttenderEmail(String attenderEmail) { this.attenderEmail = attenderEmail; }

    public String getAttenderImgkey() { return attenderImgkey; }
    public void setAttenderImgkey(String attenderImgkey) { this.attenderImgkey = attenderImgkey; }

    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }

    public long getLastmsgtime() { return lastmsgtime; }
    public void setLastmsgtime(long lastmsgtime) { this.lastmsgtime = lastmsgtime; }

    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }

    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }

    public long getTimerStartTime() { return timerStartTime; }
    public void setTimerStartTime(long timerStartTime) { this.timerStartTime = timerStartTime; }

    public long getTimerEndTime() { return timerEndTime; }
    public void setTimerEndTime(long timerEndTime) { this.timerEndTime = timerEndTime; }

    public long getWaitingTimerStartTime() { return waitingTimerStartTime; }
    public void setWaitingTimerStartTime(long waitingTimerStartTime) { this.waitingTimerStartTime = waitingTimerStartTime; }

    public int getQueuePosition() { return queuePosition; }
    public void setQueuePosition(int queuePosition) { this.queuePosition = queuePosition; }

    public long getQueueStartTime() { return queueStartTime; }
    public void setQueueStartTime(long queueStartTime) { this.queueStartTime = queueStartTime; }

    /** The expected wait in the queue, in seconds. */
    public long getQueueEndTime() { return queueEndTime; }
    public void setQueueEndTime(long queueEndTime) { this.queueEndTime = queueEndTime; }

    public void showQueue(boolean show) { this.showQueue = show; }
    public boolean canShowQueue() { return showQueue; }

    /** The queue is shown only while the chat waits and has a place in the queue. */
    public boolean canShowQueueLayout() {
        return showQueue && queuePosition > 0 && (status == STATUS_WAITING || status == STATUS_IN_QUEUE);
    }

    public boolean isTopSyncCompleted() { return topSyncCompleted; }
    public void setTopSyncCompleted(boolean topSyncCompleted) { this.topSyncCompleted = topSyncCompleted; }

    public Extras getExtras() { return extras; }
    public void setExtras(Extras extras) { this.extras = extras; }

    /** Waiting, open, triggered or queued: the conversation can still get messages. */
    public boolean isOpen() {
        return status == STATUS_WAITING || status == STATUS_OPEN || status == STATUS_TRIGGERED || status == STATUS_IN_QUEUE;
    }

    @Override
    public String toString() {
        return "SalesIQChat{convID=" + convID + ", chid=" + chid + ", status=" + status + ", type=" + type + "}";
    }
}
