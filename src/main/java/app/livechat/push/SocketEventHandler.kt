package app.livechat.push

import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.AppContextHolder
import appcore.Cleaner
import appcore.CleanerReference
import appset.AppSetClient
import appset.AppSetOptions
import appset.AppSetServiceProxy
import app.network.probe.SpeedTestBinderStub
import bytes.ByteString
import bytes.Ranges
import callbacks.EventSink
import core.AppContext
import common.Clock
import app.chat.push.ChatPushHandler
import chatpush.ChatUpdate
import chatpush.ConversationTransferred
import chatpush.JoinSupport
import chatpush.OtherModule
import chatpush.PickupSupport
import chatpush.SendCusMsg
import chatrepo.ChatRepository
import chatsettings.ChatSettings
import chattypes.ChatActionType
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil
import common.CleanupTask
import common.TriggerState
import components.ComponentContainer
import components.ComponentFactory
import conversations.ChatMessagesUri
import conversations.ChatSyncManager
import dispatchers.MainDispatchers
import engine.EngineFactory
import hexcodec.HexDigits
import coroutines.CoroutineLauncher
import listeners.FailureListener
import listeners.SuccessListener
import loader.LoaderFactory
import loader.ModelLoader
import loader.OutboundSelection
import loader.StreamLoader
import loader.UrlModel
import media.MediaSourceInitializer
import mediapush.MediaPushHandler
import pex.ConnectionState
import pex.PexSession
import pex.ReconnectTask
import pexsdk.PexListener
import pipeline.ObjectFactory
import sessions.PushSession
import settings.ChatSettingsHolder
import support.ConnectionCache
import app.util.ParcelWriter
import tasks.CompletionSource
import tasks.ErrorCallback
import visitors.VisitorIdHolder
import visitortasks.VisitorTaskLauncher
import waiting.ChatDequeueNotifier
import worker.CleanerRunnable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Hashtable
import java.util.Timer
import java.util.concurrent.ConcurrentSkipListMap
import javax.crypto.KeyAgreement

class SocketEventHandler(@JvmField val kind: Int) : EngineFactory, MediaSourceInitializer, SuccessListener, PexListener,
    com.google.gson.internal.k, OutboundSelection, ObjectFactory, EventSink, ComponentFactory, ErrorCallback,
    FailureListener {

    constructor(options: AppSetOptions) : this(15)

    companion object {

        @JvmField
        var instance: SocketEventHandler? = null

        @JvmStatic
        fun decodeBase64(s: String): ByteString? {
            // Trailing padding and whitespace are not part of the payload
            var limit = s.length
            while (limit > 0) {
                val c = s[limit - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                    break
                }
                limit--
            }
            // Upper bound on the decoded size: every 4 characters give 3 bytes. Whitespace inside
            // the text also counts here, so the array can be too long and is trimmed at the end.
            val out = ByteArray((limit * 6L / 8L).toInt())
            var pos = 0
            var inCount = 0
            var word = 0
            var outCount = 0
            while (pos < limit) {
                val c = s[pos].code
                // Accepts both the standard alphabet ('+', '/') and the URL-safe one ('-', '_').
                // 'A'-'Z' map to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61. Any other character,
                // including an '=' that is not trailing, makes the whole decode return null.
                val bits = when {
                    c in 65..90 -> c - 65
                    c in 97..122 -> c - 71
                    c in 48..57 -> c + 4
                    c == 43 || c == 45 -> 62
                    c == 47 || c == 95 -> 63
                    c == 10 || c == 13 || c == 32 || c == 9 -> {
                        pos++
                        continue
                    }
                    else -> return null
                }
                // Only the low 24 bits of word are ever read. Bits from earlier groups are shifted
                // out or dropped by toByte(), so word never needs resetting.
                word = bits or (word shl 6)
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount] = (word shr 16).toByte()
                    out[outCount + 1] = (word shr 8).toByte()
                    out[outCount + 2] = word.toByte()
                    outCount += 3
                }
                pos++
            }
            // A leftover group of 1 character carries only 6 bits, which cannot make a byte, so
            // the input is rejected. Two leftover characters (12 bits) give one byte and three (18
            // bits) give two. The padding bits at the bottom are discarded. Example: "TQ" is
            // 19<<6|16 = 0x4D0, and its top 8 bits give the single byte 0x4D.
            when (inCount % 4) {
                1 -> return null
                2 -> {
                    // Shifting left 12 then right 16 keeps bits 11..4 of the 12-bit leftover,
                    // which is its top byte.
                    out[outCount] = (word shl 12 shr 16).toByte()
                    outCount++
                }
                3 -> {
                    val shifted = word shl 6
                    out[outCount] = (shifted shr 16).toByte()
                    out[outCount + 1] = (shifted shr 8).toByte()
                    outCount += 2
                }
            }
            // Copies only when whitespace or a partial final group left the array longer than what
            // was written.
            val result = if (outCount == out.size) out else out.copyOf(outCount)
            return ByteString(result)
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            if (s.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $s")
            }
            // Two characters per byte, the first giving the high 4 bits. Odd lengths are rejected
            // above, so every pair is complete.
            val result = ByteArray(s.length / 2)
            for (i in result.indices) {
                val i2 = i * 2
                val high = HexDigits.decode(s[i2]) shl 4
                result[i] = (HexDigits.decode(s[i2 + 1]) + high).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun fromUtf8(text: String): ByteString {
            val bytes = text.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            // Keeps the source text with the bytes, so the same String is available without
            // decoding them again.
            byteString.utf8 = text
            return byteString
        }

        @JvmStatic
        fun newActionDialog(
            imageRes: Int,
            title: CharSequence,
            message: CharSequence,
            positiveText: CharSequence,
            resultKey: String,
            negativeText: CharSequence? = null,
            countdownSeconds: Long? = null,
            cancelable: Boolean = true,
            imageTranslationXDp: Float = -20.0f,
            imageScale: Float = 1.0f,
        ): IllustratedActionDialogFragment {
            val fragment = IllustratedActionDialogFragment()
            fragment.arguments = bundleOf(
                "image_res" to imageRes,
                "image_translation_x_dp" to imageTranslationXDp,
                "image_scale" to imageScale,
                "title" to title,
                "message" to message,
                "positive_text" to positiveText,
                "negative_text" to negativeText,
                "neutral_text" to null,
                "countdown_seconds" to (countdownSeconds ?: 0L),
                "result_key" to resultKey,
                "cancelable" to cancelable,
            )
            return fragment
        }

        @JvmStatic
        fun ofBytes(data: ByteArray): ByteString {
            val length = data.size
            Ranges.checkOffsetAndCount(data.size, 0, length)
            // Copies the array, so later changes to the caller's array do not reach the
            // ByteString.
            return ByteString(data.copyOfRange(0, length))
        }

        @JvmStatic
        fun matchSignature(info: PackageInfo, vararg known: KnownSignature): KnownSignature? {
            val signatures = info.signatures
            if (signatures != null) {
                // A package signed with several certificates never matches, even if one of them is
                // known. No signatures at all also gives null.
                if (signatures.size != 1) {
                    Log.w("GoogleSignatureVerifier", "Package has more than one signature.")
                    return null
                }
                val candidate = RawSignature(signatures[0].toByteArray())
                for (i in known.indices) {
                    // Returns the known entry, not the candidate, so callers get the first entry
                    // in the list that equals the package's certificate.
                    if (known[i] == candidate) {
                        return known[i]
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun isTrustedPackage(info: PackageInfo?): Boolean {
            // Non-system copies of Play Store / Play services may only match the first known signature
            val matchAll: Boolean
            if (info != null &&
                ("com.android.vending" == info.packageName || "com.google.android.gms" == info.packageName)
            ) {
                val applicationInfo = info.applicationInfo
                // 0x81 is ApplicationInfo.FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, so either flag
                // counts as a system install.
                matchAll = applicationInfo != null && (applicationInfo.flags and 0x81) != 0
            } else {
                matchAll = true
            }
            // Null info or a null signature array gives false without calling matchSignature.
            return info != null && info.signatures != null &&
                (if (matchAll) {
                    matchSignature(info, *TrustedSignatures.signatures)
                } else {
                    matchSignature(info, TrustedSignatures.signatures[0])
                }) != null
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun createAlgorithmInstance(algorithm: String, provider: Provider?): Any {
        return when (kind) {
            // kind 6 builds a KeyAgreement, and every other kind builds a Signature; the
            // AppSetOptions constructor uses 15, which takes the Signature path. A null provider
            // uses the standard JCA provider lookup.
            6 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> if (provider == null) {
                java.security.Signature.getInstance(algorithm)
            } else {
                java.security.Signature.getInstance(algorithm, provider)
            }
        }
    }

    override fun onEvent(value: Any?) {
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any?) {
        extractor.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun create(): Any {
        return PushSession()
    }

    override fun onConnected() {
        PexSession.connectionState = ConnectionState.CONNECTED
        PexSession.isReconnect = false
        val timer = PexSession.reconnectTimer
        if (timer != null) {
            timer.cancel()
            // reconnectTimer is read again here. It refers to the same timer as long as nothing
            // replaced it in between.
            PexSession.reconnectTimer.purge()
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
            Clock.shared.setOnline(dispatcher.b_2)
            dispatcher.b_2 = true
        } else if (mtype == -3) {
            PexSession.connectionState = ConnectionState.CONNECTED
            PexSession.isReconnect = false
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer.purge()
            }
            PexSession.retryIndex = 0
            Clock.shared.setOnline(true)
        } else if (mtype == -4) {
            PexSession.connectionState = ConnectionState.CONNECTED
            PexSession.isReconnect = false
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer.purge()
            }
            PexSession.retryIndex = 0
            Clock.shared.setOnline(true)
        } else if (mtype == -5) {
            LiveChatUtil.log("PEX | forceDisconnect")
            // Set before the socket drops so that onDisconnected neither enters RECONNECT nor
            // schedules a retry.
            PexSession.isForceDisconnect = true
            val timer = PexSession.reconnectTimer
            if (timer != null) {
                timer.cancel()
                PexSession.reconnectTimer.purge()
            }
            PexSession.retryIndex = 0
            com.bumptech.glide.manager.p_2.j()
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
                        CoroutineLauncher.launch(MainDispatchers.scope, null, null, PickupSupport(message, null), 3)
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
                    CoroutineLauncher.launch(MainDispatchers.scope, null, null, SendCusMsg(null, message, handler), 3)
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
                        CoroutineLauncher.launch(MainDispatchers.scope, null, null, ChatUpdate(null, message, handler), 3)
                    }
                } else if (message["module"] != "addvisitor" && message["module"] != "chat_queue") {
                    if (message["module"] != "botbusy" && message["module"] != "bottransfermissed") {
                        val isDequeueChat = "dequeue_chat" == message["module"]
                        var position = -1
                        if (!isDequeueChat && "dequeue_call" != message["module"]) {
                            if (message["module"] == "current_queue_position") {
                                val chatId = LiveChatUtil.getChatid(LiveChatUtil.getString(message["chid"]))
                                val chat = LiveChatUtil.getChat(chatId)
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
                                CoroutineLauncher.launch(MainDispatchers.scope, null, null, JoinSupport(null, message, handler), 3)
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
                                    ConversationTransferred(null, message, handler),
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
                            VisitorTaskLauncher(chat.getVisitorid(), false).start()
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
                            CoroutineLauncher.launch(MainDispatchers.scope, null, null, ChatUpdate(null, message, handler), 3)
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
                    CoroutineLauncher.launch(MainDispatchers.scope, null, null, OtherModule(null, message, handler), 3)
                }
            }
        } else if (mtype == 12) {
            val message = hashtable["msg"] as Hashtable<*, *>?
            com.bumptech.glide.manager.p_2.l(message)
        } else if (mtype == 20) {
            val message = hashtable["msg"] as Hashtable<*, *>?
            com.bumptech.glide.manager.p_2.i(message)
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
                PexSession.dispatcher.k(mtype, message)
            }
        }
    }

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any?) {
        retriever.setDataSource((source as ParcelFileDescriptor).fileDescriptor)
    }

    override fun onDisconnected() {
        (ChatSettingsHolder.settings.value as ChatSettings).store
        (ConnectionCache.getInstance().entries.value as MutableSet<*>).clear()
        // Recorded as DISCONNECTED first. It is moved to RECONNECT below unless the disconnect was
        // forced.
        PexSession.connectionState = ConnectionState.DISCONNECTED
        LiveChatUtil.log(
            "PEX | DISCONNECTED isForceDisconnect: " + PexSession.isForceDisconnect + ", isReconnect: " +
                PexSession.isReconnect + ", isHold: " + PexSession.isHold()
        )
        com.bumptech.glide.manager.p_2.j()
        try {
            if (!PexSession.isForceDisconnect) {
                PexSession.connectionState = ConnectionState.RECONNECT
            }
            // isReconnect makes sure only one reconnect is scheduled per outage. It stays true
            // until a connect or handshake message clears it. A forced disconnect (mtype -5) never
            // schedules one.
            if (!PexSession.isReconnect && !PexSession.isForceDisconnect) {
                val connection = PexSession.client.connection
                // Reconnect only when the client really has no open connection. A stale disconnect
                // callback for a connection that is already open is ignored.
                if (connection == null || !connection.isOpen()) {
                    PexSession.isReconnect = true
                    scheduleReconnect()
                }
            }
        } catch (e: Exception) {
            LiveChatUtil.log(e)
        }
    }

    override fun startCleaner(config: ComponentContainer): Any {
        val cleaner = Cleaner()
        val action = CleanupTask(2)
        val queue = cleaner.queue
        val references = cleaner.references
        // The cleaner registers a reference to itself, so its own cleanup action runs through the
        // same queue.
        references.add(CleanerReference(cleaner, queue, references, action))
        val runnable = CleanerRunnable(10, queue, references)
        val thread = Thread(runnable, "MlKitCleaner")
        // Daemon, so this cleanup thread never keeps the process alive on its own.
        thread.isDaemon = true
        thread.start()
        return cleaner
    }

    override fun createDataFetcher(loaderFactory: LoaderFactory): ModelLoader {
        return StreamLoader(loaderFactory.build(UrlModel::class.java, InputStream::class.java), 1)
    }

    fun scheduleReconnect() {
        val timer = PexSession.reconnectTimer
        if (timer != null) {
            timer.cancel()
            PexSession.reconnectTimer.purge()
        }
        // A cancelled java.util.Timer cannot schedule again, so every attempt gets a fresh Timer.
        // The previous one is cancelled first so that only one reconnect task is ever pending.
        val newTimer = Timer()
        PexSession.reconnectTimer = newTimer
        // The delay is picked by retryIndex. The handshake paths reset it to 0, so after a
        // successful connection the next outage starts again from the first delay.
        newTimer.schedule(ReconnectTask(0, this), (PexSession.retryDelays[PexSession.retryIndex] as Long))
    }

    override fun onModuleInstallFailed(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e)
    }

    override fun r(): Any {
        // Sorted map that is safe for concurrent access without outside locking.
        return ConcurrentSkipListMap<Any, Any>()
    }

    override fun requestAppSetId(apiClient: Any?, completion: Any?) {
        val client: com.google.android.gms.common.internal.a_2 = apiClient as AppSetClient
        val completionSource = completion as CompletionSource
        val service = client.s() as AppSetServiceProxy
        val callback = SpeedTestBinderStub(completionSource)
        val data = Parcel.obtain()
        // The interface token must be written before any argument for the remote side to accept
        // the call.
        data.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService")
        // The 1 marks the following object as present (non-null), following the AIDL parcel
        // convention.
        data.writeInt(1)
        ParcelWriter.finishObjectHeader(data, ParcelWriter.beginObjectHeader(data, 20293))
        // The callback binder receives the result and completes completionSource. This call itself
        // returns nothing.
        data.writeStrongBinder(callback)
        val reply = Parcel.obtain()
        try {
            service.remote.transact(1, data, reply, 0)
            // Rethrows an exception that the remote service wrote into the reply.
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
