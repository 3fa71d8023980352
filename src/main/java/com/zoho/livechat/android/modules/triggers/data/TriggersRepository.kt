package com.zoho.livechat.android.modules.triggers.data

import actions.ActionType
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.livechat.triggers.TriggerManager
import app.network.JsonConfig
import app.preferences.PreferenceAccessors
import app.preferences.PreferenceKey
import app.result.ErrorInfo
import app.result.Result
import chatapi.ChatApiClient
import chatapi.TriggerRequest
import channel.ChannelProvider
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import messagesdata.MessagesRepository
import sync.ChatSyncManager
import com.google.gson.reflect.TypeToken
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.modules.triggers.domain.entities.TriggerAlarm
import com.zoho.livechat.android.utils.LiveChatUtil
import dispatchers.MainDispatchers
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import usecases.DataSource

/**
 * Triggers (proactive chats): the visitor's actions are reported to the chat server, which
 * answers with the trigger they set off. Triggers are cached here and in the chat preferences;
 * scheduled ones (alarms) are kept in the preferences.
 */
class TriggersRepository(private val context: Context?) {

    private val cache = ConcurrentHashMap<ActionType, Trigger>()
    private val actionData = ConcurrentHashMap<ActionType, Pair<ActionType, String?>>()
    private val visitorInfo = ConcurrentHashMap<ActionType, String>()

    /** The chat preferences, as the triggers read and clear them. */
    class TriggerPreferences {
        fun getString(key: PreferenceKey, defaultValue: String?): Result<String?> =
            Result(PreferenceAccessors.getStringOrDefault(key, defaultValue))

        fun remove(name: String) {
            PreferenceAccessors.getDataStore().ops().removeValue(name)
        }
    }

    /** Reports actions in the background. */
    inner class TriggerDataSource {
        fun processAction(actionType: ActionType) {
            MainDispatchers.appScope.launch {
                sendTriggerRequest(
                    actionType, visitorInfo[actionType], null, null, actionData[actionType]?.second,
                    LiveChatUtil.getLanguage(), true, true, false, false, true, false,
                )
            }
        }
    }

    private val preferences = TriggerPreferences()

    @JvmField
    val dataSource = TriggerDataSource()

    fun preferences(): TriggerPreferences = preferences

    /** The data last given with [actionType] (the page name, the custom action…), with the type. */
    fun getActionData(actionType: ActionType): Result<Pair<ActionType, String?>?> = Result(actionData[actionType])

    fun setActionData(actionType: ActionType, data: String?) {
        actionData[actionType] = actionType to data
    }

    private fun readAlarms(): EnumMap<ActionType, List<TriggerAlarm>> {
        val json = PreferenceAccessors.getString(PreferenceKey.TriggersAlarmsData)
        if (json.isNullOrBlank()) return EnumMap(ActionType::class.java)
        val type = object : TypeToken<EnumMap<ActionType, List<TriggerAlarm>>>() {}.type
        return runCatching { JsonConfig.gson.fromJson<EnumMap<ActionType, List<TriggerAlarm>>>(json, type) }
            .getOrNull() ?: EnumMap(ActionType::class.java)
    }

    /** Schedules [alarm] for [actionType]: the trigger is asked for again when its time comes. */
    fun addAlarm(actionType: ActionType, alarm: TriggerAlarm) {
        synchronized(this) {
            val alarms = readAlarms()
            alarms[actionType] = alarms[actionType].orEmpty() + alarm
            PreferenceAccessors.putString(PreferenceKey.TriggersAlarmsData, JsonConfig.gson.toJson(alarms)).apply()
        }
    }

    /**
     * The next alarm of [actionType] still to come at [now] (the current time when null), for
     * [customActionName] when given.
     */
    fun getAlarm(actionType: ActionType, customActionName: String?, now: Long?): Result<TriggerAlarm?> {
        val time = now ?: System.currentTimeMillis()
        val alarm = readAlarms()[actionType].orEmpty()
            .filter { (it.time ?: 0L) > time && (customActionName == null || it.customActionName == customActionName) }
            .minByOrNull { it.time ?: 0L }
        return Result(alarm)
    }

    fun getTrigger(actionType: ActionType, name: String?, source: DataSource): Result<Trigger?> {
        val cached = cache[actionType]?.takeIf { name == null || it.name == name }
        val trigger = when (source) {
            DataSource.Cache -> cached
            DataSource.Preferences -> storedTrigger(actionType, name)
            DataSource.CacheAndPreferences -> cached ?: storedTrigger(actionType, name)
        }
        return Result(trigger)
    }

    private fun storedTrigger(actionType: ActionType, name: String?): Trigger? =
        storedTriggers()?.get(actionType)?.takeIf { name == null || it.name == name }

    /** The triggers kept in the preferences, or null when none are or they can't be read. */
    private fun storedTriggers(): EnumMap<ActionType, Trigger>? {
        val json = PreferenceAccessors.getString(PreferenceKey.TriggersData) ?: return null
        val type = object : TypeToken<EnumMap<ActionType, Trigger>>() {}.type
        return runCatching { JsonConfig.gson.fromJson<EnumMap<ActionType, Trigger>>(json, type) }.getOrNull()
    }

    private fun store(actionType: ActionType, trigger: Trigger) {
        cache[actionType] = trigger
        synchronized(this) {
            val map = EnumMap<ActionType, Trigger>(ActionType::class.java)
            storedTriggers()?.let { map.putAll(it) }
            map.putAll(cache)
            PreferenceAccessors.putString(PreferenceKey.TriggersData, JsonConfig.gson.toJson(map)).apply()
        }
    }

    /** The portal's [triggers] (from the app status), known for their actions where none has set off yet. */
    fun keepPortalTriggers(triggers: List<Trigger>) {
        triggers.forEach { trigger ->
            trigger.actionType?.takeIf { getTrigger(it, null, DataSource.CacheAndPreferences).getOrNull() == null }?.let { store(it, trigger) }
        }
    }

    /**
     * Reports [actionType] to the server and acts on the trigger it answers with. Without
     * [fetchIfNotFound] a trigger already known for the action is used instead, unless [force].
     * [isRestart] forgets the known trigger first; [isFromAlarm] is set for a scheduled
     * request. With [suspendMode] the answer is waited for; otherwise the request runs in the
     * background and null is returned. [notify] tells the chat screens of an opened chat.
     */
    suspend fun sendTriggerRequest(
        actionType: ActionType,
        visitorInfo: String?,
        visitorId: String?,
        loginId: String?,
        actionData: String?,
        language: String?,
        fetchIfNotFound: Boolean,
        suspendMode: Boolean,
        isRestart: Boolean,
        isFromAlarm: Boolean,
        notify: Boolean,
        force: Boolean,
    ): Result<Trigger?>? {
        if (isRestart) cache.remove(actionType)
        if (actionData != null) setActionData(actionType, actionData)
        if (!fetchIfNotFound && !force) {
            cache[actionType]?.let { return Result(it) }
        }
        val request: suspend () -> Result<Trigger?> = {
            withContext(Dispatchers.IO) {
                try {
                    val trigger = ChatApiClient.unwrap(
                        ChatApiClient.chatApi().sendTrigger(
                            ChatApiClient.screenName(),
                            TriggerRequest(
                                action = actionType.key,
                                visitorId = visitorId ?: LiveChatUtil.getAnnonID(),
                                visitorInfo = visitorInfo ?: this@TriggersRepository.visitorInfo[actionType],
                                loginId = loginId,
                                actionData = actionData ?: this@TriggersRepository.actionData[actionType]?.second,
                                language = language,
                            )
                        )
                    )
                    if (trigger != null) {
                        store(actionType, trigger)
                        act(trigger, notify)
                    }
                    if (isFromAlarm) LiveChatUtil.log("Trigger alarm of ${actionType.key} answered")
                    Result<Trigger?>(trigger)
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                    Result<Trigger?>(ErrorInfo(e.message?.trim(), -1, e))
                }
            }
        }
        if (suspendMode) return request()
        MainDispatchers.appScope.launch { request() }
        return null
    }

    /** A trigger that opens a chat leaves who will greet the visitor and tells the chat screens. */
    private fun act(trigger: Trigger, notify: Boolean) {
        if (trigger.action != "open_chat") return
        val details = WaitingChatDetails(
            LiveChatUtil.getString(trigger.params?.get("attender_id")),
            LiveChatUtil.getString(trigger.params?.get("attender_name")),
            LiveChatUtil.getBoolean(trigger.params?.get("is_intelligent")),
        )
        TriggerManager.cacheWaitingChatDetails(details, trigger.id)
        openProactiveChat(trigger, details)
        if (notify && context != null) {
            val delay = trigger.delay ?: 0L
            val tell = { hasToWait: Boolean ->
                val intent = Intent("receivelivechat")
                    .putExtra("message", "triggered_chat")
                    .putExtra("trigger_id", trigger.id)
                    .putExtra("has_to_wait", hasToWait)
                details.attenderId?.let { intent.putExtra("bot_id", it) }
                details.attenderName?.let { intent.putExtra("bot_name", it) }
                intent.putExtra("is_intelligent_trigger", details.isIntelligentTrigger)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            tell(delay > 0L)
            // the greeter comes after the delay: a chat screen waiting on it shows its chat
            if (delay > 0L) Handler(Looper.getMainLooper()).postDelayed({ tell(false) }, delay * 1000)
        }
    }

    /**
     * The proactive chat [trigger] opens: a triggered chat with the greeter's message, listed on
     * the chat home until the visitor answers it (which starts it on the server as triggered).
     */
    private fun openProactiveChat(trigger: Trigger, details: WaitingChatDetails) {
        val now = System.currentTimeMillis()
        val key = "trigger_${trigger.id}_$now"
        // "trigger_temp_chid": the chat id the chat screens give the waiting triggered chat (one at a time)
        val chat = SalesIQChat(key, "trigger_temp_chid", LiveChatUtil.getAnnonID(), now, SalesIQChat.STATUS_TRIGGERED, SalesIQChat.ChatType.Chat)
        chat.isTriggeredChat = true
        chat.attenderid = details.attenderId
        chat.attenderName = details.attenderName
        chat.setIsBotAttender(details.isIntelligentTrigger)
        chat.deptid = LiveChatUtil.getString(trigger.params?.get("department_id")) ?: ChannelProvider.getDepartments().firstOrNull()?.id
        ChatSyncManager.syncConversation(chat)
        val messages = MessagesRepository.getInstance().getLocalDataSource()
        messages.deleteChat(chat.chid)   // the greeting of a waiting chat this one replaces
        val greeting = LiveChatUtil.getString(trigger.params?.get("message")) ?: return
        messages.upsert(
            Message(
                uniqueID = "$key-greeting", conversationId = key, chatId = chat.chid, visitorId = chat.visitorid,
                messageType = Message.Type.Text, status = Message.Status.Sent, content = greeting,
                sender = details.attenderId, displayName = details.attenderName, clientTime = now, serverTime = now,
            )
        )
    }

    /** Keeps the (encrypted) visitor details to send with [actionType]'s reports. */
    fun updateVisitorInfo(actionType: ActionType, encryptedVisitorInfo: String) {
        visitorInfo[actionType] = encryptedVisitorInfo
    }

    companion object {
        @JvmField
        @Volatile
        var instance: TriggersRepository? = null

        @JvmField
        val lock = Any()

        /** The one repository, made for the application on first use. */
        @JvmStatic
        fun getInstance(): TriggersRepository =
            instance ?: synchronized(lock) {
                instance ?: TriggersRepository(com.zoho.livechat.android.provider.MobilistenInitProvider.application).also { instance = it }
            }
    }
}
