/*
 * Runs one of three background jobs chosen by type: 0 checks a conversation's chat and may start a
 * visitor task, 1 reads one buffer of audio and reports its amplitude, and any other value loops
 * over a connection's response queue. For the queue job the target is a ConnectionManager, and
 * each queued Hashtable goes through processResponse. processResponse hands entries without an
 * "eid" to the message handler. Otherwise it builds or extends the ResponseData of the
 * PendingRequest stored under that eid, and finishes and removes the request on an error reply or
 * on a reply whose "rs" is 4. drainQueue processes whatever is queued at that moment without
 * blocking.
 */
package app.chat.dispatch;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.modules.conversations.ui.viewholders.ConversationBaseViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.ConversationViewHolder;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import common.AmplitudeUpdater;
import common.AudioRecorder;
import response.ResponseData;
import socket.ConnectionManager;
import socket.PendingRequest;
import tasks.VisitorTaskLauncher;
import util.ResponseParser;

public final class ChatWorkerThread extends Thread {
    public final int type;
    public final Object target;

    public ChatWorkerThread(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * The "rs" value is parsed from its text form, so it can be an Integer or a String; a
     * non-numeric rs throws out of this method, where drainQueue and run catch and log it. Replies
     * for a request whose callback is null are ignored, and its entry stays in pendingRequests.
     */
    public void processResponse(Hashtable hashtable) {
        String eid = (String) hashtable.get("eid");
        ConnectionManager connection = (ConnectionManager) this.target;
        if (eid == null) {
            connection.messageHandler.onMessage(hashtable);
        } else {
            int jsonRs = Integer.parseInt(hashtable.get("rs") + "");
            PendingRequest request = (PendingRequest) connection.pendingRequests.get(eid);
            if (request.callback != null) {
                try {
                    // A negative rs is an error reply. Its c and m entries are read and removed,
                    // then the request is finished and dropped without any response being set. If
                    // err has no numeric c, parseInt throws, the catch below logs it, and the
                    // request stays pending.
                    if (jsonRs < 0) {
                        Hashtable err = (Hashtable) hashtable.get("err");
                        new Hashtable();
                        Integer code = Integer.parseInt(err.get("c") + "");
                        String msg = (String) err.get("m");
                        err.remove("c");
                        err.remove("m");
                        connection.requestListener.onRequestFinished(request);
                        connection.pendingRequests.remove(eid);
                        return;
                    }
                    ResponseData pendingResponse = request.response;
                    // On the first reply, or when the current response is not streaming, a fresh
                    // ResponseData replaces whatever was there. Later replies to a streaming
                    // response are appended to it instead.
                    if (pendingResponse == null || !pendingResponse.streaming) {
                        // A type 2 request whose res holds a "d" string gets a streaming type-4
                        // response built from that text. In every other case, res is wrapped
                        // directly.
                        if (request.type == 1 || request.type == 2) {
                            Hashtable re = (Hashtable) hashtable.get("res");
                            if (re.containsKey("d") && request.type == 2) {
                                String jsonD = (String) re.get("d");
                                boolean estimedwait = request.type == 2;
                                ResponseData newResponse = new ResponseData(4);
                                newResponse.streaming = estimedwait;
                                if (estimedwait) {
                                    // An empty d still leaves streaming turned on but sets no
                                    // content, parsed or text, so later chunks are appended to a
                                    // blank response.
                                    if (jsonD.length() > 0) {
                                        // Drop a trailing separator before parsing
                                        if (jsonD.endsWith(",")) {
                                            // For example, "x," becomes "x". Only one trailing
                                            // comma is removed, so "x,," becomes "x,".
                                            jsonD = jsonD.substring(0, jsonD.length() - 1);
                                        }
                                        newResponse.content = jsonD;
                                        newResponse.parsed = ResponseParser.parse(jsonD);
                                        newResponse.text = jsonD;
                                    }
                                } else {
                                    newResponse.text = jsonD;
                                }
                                request.response = newResponse;
                            } else {
                                ResponseData newResponse = new ResponseData(hashtable.get("res"), false);
                                request.response = newResponse;
                            }
                        } else {
                            // Types other than 1 and 2 wrap res directly, and the second argument
                            // is true only for type 4.
                            ResponseData newResponse = new ResponseData(hashtable.get("res"), request.type == 4);
                            request.response = newResponse;
                        }
                    } else if (request.type == 2) {
                        Hashtable re = (Hashtable) hashtable.get("res");
                        if (re.containsKey("d")) {
                            request.response.appendChunk((String) re.get("d"));
                        }
                    } else {
                        request.response.appendData(hashtable.get("res"));
                    }
                    // Only an rs of 4 gets past this check, so the request stays pending until
                    // such a reply arrives. For example, rs 1 or 3 returns here and keeps the
                    // partial response.
                    if (jsonRs == 3 || jsonRs != 4) {
                        return;
                    }
                    connection.requestListener.onRequestFinished(request);
                    connection.pendingRequests.remove(eid);
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }
    }

    /**
     * drainTo first moves everything queued at this moment into a local list, so responses that
     * arrive meanwhile wait for the next call. Each entry's exception is caught and logged, so one
     * bad response does not stop the rest.
     */
    public void drainQueue() {
        ConnectionManager connection = (ConnectionManager) this.target;
        if (connection.responseQueue.size() <= 0) {
            return;
        }
        ArrayList list = new ArrayList();
        connection.responseQueue.drainTo(list);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Hashtable hashtable = (Hashtable) it.next();
            try {
                processResponse(hashtable);
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                // Type 0 treats target as a ConversationViewHolder. A visitor task is started only
                // when a stored chat exists for the holder's chat id and its status is 1 or 5.
                ConversationBaseViewHolder holder = (ConversationViewHolder) target;
                SalesIQChat chat = LiveChatUtil.getChat(holder.chat.getChid());
                if (chat != null && (chat.getStatus() == 1 || chat.getStatus() == 5)) {
                    VisitorTaskLauncher visitorTaskLauncher = new VisitorTaskLauncher(holder.chat.getVisitorid(), true);
                    visitorTaskLauncher.start();
                }
                return;
            // Type 1 reads and processes at most one buffer per run.
            case 1:
                super.run();
                AudioRecorder recorder = (AudioRecorder) target;
                // read may return fewer than buffer.length values, or a negative error code. Only
                // the first read values are written, and amplitude uses only those values too.
                int read = recorder.audioRecord.read(recorder.buffer, 0, recorder.buffer.length);
                try {
                    if (read > 0) {
                        recorder.outputStream.write(recorder.buffer, 0, read);
                        recorder.bytesWritten += read;
                    }
                } catch (IOException e) {
                    LiveChatUtil.log(e);
                }
                // As a worked example, samples 3 and -4 give (9 + 16) / 2 = 12.5, the mean square
                // with no square root taken. A read of zero or less skips both the write and the
                // UI update.
                double amplitude = 0.0D;
                try {
                    for (int n = 0; n < read; ++n) {
                        amplitude += (double) (recorder.buffer[n] * recorder.buffer[n]);
                    }
                    if (read > 0) {
                        // Mean of the squared samples
                        amplitude /= (double) read;
                        // The amplitude is posted to the UI thread through runOnUiThread, and only
                        // while isRecording is true.
                        if (recorder.isRecording) {
                            recorder.activity.runOnUiThread(new AmplitudeUpdater(this, amplitude));
                        }
                    }
                } catch (Exception ignored) {
                }
                return;
            default:
                // The loop blocks on take() until a response arrives and continues while the
                // connection's state is 1. State is re-checked only after take returns, so a
                // thread waiting on an empty queue does not see a state change until something is
                // queued or it is interrupted; the interrupt is logged and the loop goes on if
                // state is still 1.
                while (((ConnectionManager) target).state == 1) {
                    try {
                        Hashtable hashtable = (Hashtable) ((ConnectionManager) target).responseQueue.take();
                        processResponse(hashtable);
                        // The table is cleared after processing, so whoever queued it must not
                        // reuse its contents.
                        hashtable.clear();
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                }
        }
    }
}
