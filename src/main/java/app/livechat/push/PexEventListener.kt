package app.livechat.push

import actions.ChatActionType
import android.content.ContentValues
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.push.ChatPushHandler
import app.database.ChatMessagesUri
import app.startup2.ChatRepository
import app.util.AppContextHolder
import chatpush.ChatUpdate
import chatpush.ConversationTransferred
import chatpush.JoinSupport
import chatpush.OtherModule
import chatpush.PickupSupport
import chatpush.SendCusMsg
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import common.Clock
import common.TriggerState
import core.AppContext
import coroutines.CoroutineLauncher
import dispatchers.MainDispatchers
import mediapush.MediaPushHandler
import pex.ConnectionState
import pex.PexSession
import pex.ReconnectTask
import pex.SocketStatus
import pexsdk.PexListener
import sync.ChatSyncManager
import threads.VisitorSyncThread
import visitors.VisitorIdHolder
import waiting.ChatDequeueNotifier
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Hashtable
import java.util.Timer

/**
 * Hears the chat socket (registered with SocketClient when the SDK starts): keeps PexSession's
 * state (handshake ids, reconnects with back-off), and hands each pushed frame to what it
 * concerns — chat updates and pushed messages to ChatPushHandler, media frames to
 * MediaPushHandler, typing and the end-of-chat timer to the chat screens as broadcasts.
 */
class PexEventListener : PexListener {

    override fun onConnected() {
        PexSession.connectionState = ConnectionState.CONNECTED
        PexSession.isReconnect = false
        val timer = PexSession.reconnectTimer
        if (timer != null) {
            timer.cancel()
            // reconnectTimer is read again here. It refers to the same timer as long as nothing
            // replaced it in between.
            PexSession.reconnectTimer?.purge()
        }
        // Restart the backoff so that the next outage waits the first delay again.
        PexSession.retryIndex = 0
        LiveChatUtil.log("PEX | CONNECT")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(hashtable: Hashtable<*, *>) {
        LiveChatUtil.log("PEX | Data: mtype=" + hashtable["mtype"])
        // A missing "mtype" throws NullPointerException and a non-numeric one throws
        // NumberFormatException. Both escape this listener.
        val mtype = hashtable["mtype"]!!.toString().toInt()
        if (mtype == 0) {
            val message = hashtable["msg"] as Hashtable<Any?, Any?>
            PexSession.xa = message["xa"] as String?
            PexSession.sid = message["sid"] as String?
            val preferences = AppContext.preferences()
            val editor = preferences.edit()
            if (preferences.contains("sid")) {
                editor.remove("sid")
            }
            val serverTime: String? = if (message.containsKey("t")) message["t"] as String? else null
            if (serverTime != null && serverTime.trim().length > 0) {
                // Stored as a clock offset: local time minus server time, in the server's units.
                // Example: local 1000500, server "1000000" gives "500". A non-numeric "t" throws
                // here.
                editor.putString("stime", (System.currentTimeMillis() - serverTime.toLong()).toString())
            }
            editor.putString("sid", PexSession.sid)
            // "zuid" is required; a handshake without it throws here.
            editor.putString("wmsid", message["zuid"]!!.toString())
            // commit() writes the session id synchronously before the triggers run. The name and
            // key below go through apply(), which returns before they reach disk.
            editor.commit()
            val accessKey = message["accesskey"] as String?
            val screenName = message["screenname"] as String?
            val editor2 = preferences.edit()
            editor2.putString("screenname", screenName)
            editor2.putString("embeduname", accessKey)
            editor2.apply()
            val triggers = TriggerState.pendingTriggers
            // Replay a serialized copy so the pending list can change while triggers run
            val list = runCatching {
                val bytes = ByteArrayOutputStream()
                val output = ObjectOutputStream(bytes)
                output.writeObject(triggers)
                output.close()
                val input = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray()))
                val copy = input.readObject()
                input.close()
                copy
            }.getOrNull() as List<*>?
            if (list != null) {
                for (trigger in list) {
                    UTSUtil.handleTrigger(trigger as Hashtable<*, *>?)
                }
            }
            val dispatcher = PexSession.dispatcher
            // The flag's value from before this handshake is passed on, then the flag is set.
            // Every later handshake passes true.
            SocketStatus.setOnline(dispatcher.hadHandshake)
            dispatcher.hadHandshake = true
        } else if (mtype == -3) {
            PexSession.connectionState = ConnectionState.CONNECTED
            PexSession.isReconnect = false
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer?.purge()
            }
            PexSession.retryIndex = 0
            SocketStatus.setOnline(true)
        } else if (mtype == -4) {
            PexSession.connectionState = ConnectionState.CONNECTED
            PexSession.isReconnect = false
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer?.purge()
            }
            PexSession.retryIndex = 0
            SocketStatus.setOnline(true)
        } else if (mtype == -5) {
            LiveChatUtil.log("PEX | forceDisconnect")
            // Set before the socket drops so that onDisconnected neither enters RECONNECT nor
            // schedules a retry.
            PexSession.isForceDisconnect = true
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer?.purge()
            }
            PexSession.retryIndex = 0
            SocketStatus.setOffline()
        } else if (mtype == 2) {
            val message = hashtable["msg"] as Hashtable<Any?, Any?>
            if (message.containsKey("module")) {
                if (message["module"] == "pickupsupport") {
                    TriggerState.pendingPickup = null
                    if (message.containsKey("chid")) {
                        // The shared handler is created lazily under its lock so that concurrent
                        // pushes end up with a single instance.
                        synchronized(ChatPushHandler.lock) {
                            if (ChatPushHandler.instance == null) {
                                ChatPushHandler.instance = ChatPushHandler()
                            }
                        }
                        CoroutineLauncher.launch(MainDispatchers.scope, null, null, PickupSupport(message), 3)
                    }
                } else if (message["module"] == "sendcusmsg") {
                    val handler = synchronized(ChatPushHandler.lock) {
                        var current = ChatPushHandler.instance
                        if (current == null) {
                            current = ChatPushHandler()
                            ChatPushHandler.instance = current
                        }
                        current
                    }
                    CoroutineLauncher.launch(MainDispatchers.scope, null, null, SendCusMsg(message, handler), 3)
                } else if (message["module"] == "actendsession") {
                    var startTime: String? = "0"
                    var endTime: String? = "0"
                    val contentResolver = AppContextHolder.context().contentResolver
                    val values = ContentValues()
                    val intent = Intent("receivelivechat")
                    val clearTimer = LiveChatUtil.getBoolean(message["cleartimer"])
                    val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                    val chat = LiveChatUtil.getChat(chatId)
                    // A timer start is recorded only for a known chat when "cleartimer" is false.
                    // A "timer" of "-1" still sends "chattimerstart", but with both times left at
                    // "0".
                    if (!clearTimer && chat != null) {
                        if (!LiveChatUtil.getString(message["timer"]).equals("-1", ignoreCase = true)) {
                            endTime = message["timer"] as String?
                            startTime = LiveChatUtil.getString(Clock.now())
                        }
                        intent.putExtra("message", "chattimerstart")
                    } else {
                        intent.putExtra("chat_id", chatId)
                        if (chat != null) {
                            intent.putExtra("acknowledgement_key", chat.getConvID())
                        }
                        intent.putExtra("message", "endchattimer")
                    }
                    values.put("TIMER_START_TIME", startTime)
                    values.put("TIMER_END_TIME", endTime)
                    // Writes the times to every message row of this chat, even when the chat
                    // object was not found.
                    contentResolver.update(ChatMessagesUri.uri, values, "CHATID=?", arrayOf(chatId))
                    intent.putExtra("endtimerstart", startTime)
                    intent.putExtra("endtimertime", endTime)
                    intent.putExtra("chid", chatId)
                    LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
                } else if (message["module"] == "missed") {
                    if (message.containsKey("chid")) {
                        val handler = synchronized(ChatPushHandler.lock) {
                            var current = ChatPushHandler.instance
                            if (current == null) {
                                current = ChatPushHandler()
                                ChatPushHandler.instance = current
                            }
                            current
                        }
                        CoroutineLauncher.launch(MainDispatchers.scope, null, null, ChatUpdate(message, handler), 3)
                    }
                } else if (message["module"] != "addvisitor" && message["module"] != "chat_queue") {
                    if (message["module"] != "botbusy" && message["module"] != "bottransfermissed") {
                        val isDequeueChat = "dequeue_chat" == message["module"]
                        var position = -1
                        if (!isDequeueChat && "dequeue_call" != message["module"]) {
                            if (message["module"] == "current_queue_position") {
                                val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                                val chat = LiveChatUtil.getChat(chatId) ?: return
                                val currentPosition: Int = LiveChatUtil.getInteger(message["current_position"])
                                // A reported position of 0 leaves position at -1.
                                if (currentPosition != 0) {
                                    position = currentPosition
                                }
                                val averageResponseTime = LiveChatUtil.getString(message["average_response_time"])
                                // The response time arrives in milliseconds and is used in
                                // seconds. It falls back to 60 when it is missing or under one
                                // second. Example: "45000" gives 45.
                                val waitTime = if (averageResponseTime != null && averageResponseTime.length > 0 &&
                                    LiveChatUtil.getLong(averageResponseTime) / 1000L > 0L
                                ) {
                                    LiveChatUtil.getLong(averageResponseTime) / 1000L
                                } else {
                                    60L
                                }
                                // Evaluated before setQueuePosition so that it compares against
                                // the stored values. The listener fires only on a real change.
                                val queueChanged = position != chat.getQueuePosition() || waitTime != chat.getQueueEndTime()
                                chat.showQueue(true)
                                chat.setQueuePosition(position)
                                chat.setQueueEndTime(waitTime)
                                chat.setLastmsgtime(Clock.now())
                                ChatSyncManager.syncConversation(chat)
                                if (queueChanged) {
                                    LiveChatUtil.triggerChatListener("QUEUE_POSITION", chat)
                                }
                                val intent = Intent("receivelivechat")
                                intent.putExtra("message", "refreshchat")
                                intent.putExtra("chid", chatId)
                                LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
                            } else if (message["module"] == "vtranslanguage") {
                                val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                                val intent = Intent("receivelivechat")
                                intent.putExtra("message", "refreshchat")
                                intent.putExtra("chid", chatId)
                                intent.putExtra("lang", LiveChatUtil.getString(message["lang"]))
                                intent.putExtra("istranslated", true)
                                LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
                            } else if ("media".equals(message["module"] as String?, ignoreCase = true)) {
                                val mediaHandler = synchronized(MediaPushHandler.lock) {
                                    var current = MediaPushHandler.instance
                                    if (current == null) {
                                        current = MediaPushHandler()
                                        MediaPushHandler.instance = current
                                    }
                                    current
                                }
                                mediaHandler.handle(message)
                            } else if ("joinsupport".equals(message["module"] as String?, ignoreCase = true)) {
                                val handler = synchronized(ChatPushHandler.lock) {
                                    var current = ChatPushHandler.instance
                                    if (current == null) {
                                        current = ChatPushHandler()
                                        ChatPushHandler.instance = current
                                    }
                                    current
                                }
                                CoroutineLauncher.launch(MainDispatchers.scope, null, null, JoinSupport(message, handler), 3)
                            } else if ("conversation_transferred".equals(message["module"] as String?, ignoreCase = true)) {
                                val handler = synchronized(ChatPushHandler.lock) {
                                    var current = ChatPushHandler.instance
                                    if (current == null) {
                                        current = ChatPushHandler()
                                        ChatPushHandler.instance = current
                                    }
                                    current
                                }
                                CoroutineLauncher.launch(
                                    MainDispatchers.scope,
                                    null,
                                    null,
                                    ConversationTransferred(message, handler),
                                    3
                                )
                            }
                        } else {
                            val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                            val chat = LiveChatUtil.getChat(chatId)
                            // Even when the chat is unknown, the repository below is still told
                            // about the dequeue.
                            if (chat != null) {
                                chat.showQueue(false)
                                chat.setQueueStartTime(0L)
                                chat.setQueueEndTime(0L)
                                chat.setQueuePosition(-1)
                                val time = LiveChatUtil.getLong(message["time"])
                                if (time > 0L) {
                                    chat.setLastmsgtime(time)
                                }
                                chat.setWaitingTimerStartTime(Clock.now())
                                val visitorId = chat.getVisitorid()
                                val visitorIds = VisitorIdHolder.ids
                                // The visitor is removed from the shared id list once it leaves
                                // the queue.
                                if (visitorIds.contains(visitorId)) {
                                    visitorIds.remove(visitorId)
                                }
                                if (chat.getType() == SalesIQChat.ChatType.Chat) {
                                    ChatDequeueNotifier.onDequeued(chat)
                                }
                                ChatSyncManager.syncConversation(chat)
                                chat.setQueuePosition(-1)
                                LiveChatUtil.triggerChatListener("QUEUE_POSITION", chat)
                                val intent = Intent("receivelivechat")
                                intent.putExtra("message", "refreshchat")
                                intent.putExtra("chid", chatId)
                                intent.putExtra("StartWaitingTimer", true)
                                LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
                            }
                            if ("dequeue_chat" == message["module"]) {
                                ChatRepository.onDequeue(ChatActionType.Chat)
                            } else if ("dequeue_call" == message["module"]) {
                                ChatRepository.onDequeue(ChatActionType.Call)
                            }
                        }
                    } else {
                        val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                        val chat = LiveChatUtil.getChat(chatId)
                        // "botbusy" marks a bot as the attender and starts the visitor task.
                        // "bottransfermissed" skips that but still goes on to the update below.
                        if (chat != null && message["module"] != "bottransfermissed") {
                            chat.setIsBotAttender(true)
                            VisitorSyncThread(chat.getVisitorid(), false).start()
                        }
                        if (chatId != null && chatId.length > 0) {
                            // Replaces "chid" with the normalized chat id before the message is
                            // handed on. Empty or null ids are not forwarded.
                            message["chid"] = chatId
                            val handler = synchronized(ChatPushHandler.lock) {
                                var current = ChatPushHandler.instance
                                if (current == null) {
                                    current = ChatPushHandler()
                                    ChatPushHandler.instance = current
                                }
                                current
                            }
                            CoroutineLauncher.launch(MainDispatchers.scope, null, null, ChatUpdate(message, handler), 3)
                        }
                    }
                } else {
                    val handler = synchronized(ChatPushHandler.lock) {
                        var current = ChatPushHandler.instance
                        if (current == null) {
                            current = ChatPushHandler()
                            ChatPushHandler.instance = current
                        }
                        current
                    }
                    CoroutineLauncher.launch(MainDispatchers.scope, null, null, OtherModule(message, handler), 3)
                }
            }
        } else if (mtype == 12) {
            val message = hashtable["msg"] as Hashtable<*, *>?
            SocketStatus.chatListChanged(message)
        } else if (mtype == 20) {
            val message = hashtable["msg"] as Hashtable<*, *>?
            SocketStatus.portalStatusChanged(message)
        } else if (mtype == 104) {
            val message = hashtable["msg"] as Hashtable<Any?, Any?>
            val intent = Intent("receivelivechat")
            intent.putExtra("message", "ontyping")
            intent.putExtra("typing", true)
            intent.putExtra("chid", LiveChatUtil.getString(message["chid"]))
            LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
        } else if (mtype == 105) {
            // Only checks that "msg" is a Hashtable or null. The typing-stopped broadcast carries
            // no chat id.
            hashtable["msg"] as Hashtable<*, *>?
            val intent = Intent("receivelivechat")
            intent.putExtra("message", "ontyping")
            intent.putExtra("typing", false)
            LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
        } else if (mtype == 110) {
            val message = hashtable["msg"] as Hashtable<Any?, Any?>
            val intent = Intent("receivelivechat")
            intent.putExtra("message", "ontyping")
            intent.putExtra("typing", false)
            intent.putExtra("chid", LiveChatUtil.getString(message["chid"]))
            LocalBroadcastManager.getInstance(AppContextHolder.context()).sendBroadcast(intent)
        } else if (mtype == 29) {
            val message = hashtable["msg"] as Hashtable<*, *>?
            val mediaHandler = synchronized(MediaPushHandler.lock) {
                var current = MediaPushHandler.instance
                if (current == null) {
                    current = MediaPushHandler()
                    MediaPushHandler.instance = current
                }
                current
            }
            mediaHandler.handle(message)
        } else {
            val message = hashtable["msg"]
            // Unknown message types are forwarded only when "msg" is a Hashtable. Anything else is
            // dropped silently.
            if (message is Hashtable<*, *>) {
                PexSession.dispatcher.dispatch(mtype, message)
            }
        }
    }

    override fun onDisconnected() {
        // Recorded as DISCONNECTED first. It is moved to RECONNECT below unless the disconnect was
        // forced.
        PexSession.connectionState = ConnectionState.DISCONNECTED
        LiveChatUtil.log(
            "PEX | DISCONNECTED isForceDisconnect: " + PexSession.isForceDisconnect + ", isReconnect: " +
                PexSession.isReconnect + ", isHold: " + PexSession.isHold()
        )
        SocketStatus.setOffline()
        try {
            if (!PexSession.isForceDisconnect) {
                PexSession.connectionState = ConnectionState.RECONNECT
            }
            // isReconnect makes sure only one reconnect is scheduled per outage. It stays true
            // until a connect or handshake message clears it. A forced disconnect (mtype -5) never
            // schedules one.
            if (!PexSession.isReconnect && !PexSession.isForceDisconnect) {
                // Reconnect only when the client really has no open connection. A stale disconnect
                // callback for a connection that is already open is ignored.
                if (!PexSession.isConnected()) {
                    PexSession.isReconnect = true
                    scheduleReconnect()
                }
            }
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }

    fun scheduleReconnect() {
        val timer = PexSession.reconnectTimer
        if (timer != null) {
            timer.cancel()
            PexSession.reconnectTimer?.purge()
        }
        // A cancelled java.util.Timer cannot schedule again, so every attempt gets a fresh Timer.
        // The previous one is cancelled first so that only one reconnect task is ever pending.
        val newTimer = Timer()
        PexSession.reconnectTimer = newTimer
        // The delay is picked by retryIndex. The handshake paths reset it to 0, so after a
        // successful connection the next outage starts again from the first delay.
        newTimer.schedule(ReconnectTask(0, this), (PexSession.retryDelays[PexSession.retryIndex] as Long))
    }
}
