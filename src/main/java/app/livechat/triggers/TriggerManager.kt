/*
 * Serves as the single access point for trigger data. Each store is built on first use through
 * ServiceProvider, and every store shares the one repository behind settings. Waiting-chat details
 * live only in memory, in a ConcurrentHashMap keyed by string, and a null key maps to a default
 * key. Trigger requests are suspend calls, and dispatchAction wraps one in runBlocking for callers
 * that are not coroutines. Mask parameters pack boolean options as bits.
 */
package app.livechat.triggers

import actions.ActionType
import com.google.gson.reflect.TypeToken
import com.zoho.livechat.android.modules.conversations.data.local.entities.WaitingChatDetails
import com.zoho.livechat.android.modules.triggers.data.TriggersRepository
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger
import com.zoho.livechat.android.modules.triggers.domain.entities.TriggerAlarm
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap
import app.network.JsonConfig
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import app.preferences.PreferenceKey
import app.result.Result
import app.utils.keyName
import usecases.DataSource
import usecases.TriggerActionStore
import usecases.TriggerAlarmStore
import usecases.TriggerEventStore
import usecases.TriggerSyncStore
import usecases.TriggersStore
import usecases.VisitorInfoStore
import util.GsonUtils

object TriggerManager {
  @JvmField var cachedKey: String? = null
  @JvmField var cachedFlag: Boolean? = null

  @JvmField val waitingChats: Lazy<Any> = lazy(ServiceProvider.WAITING_CHATS)
  /**
   * Holds the TriggersRepository built by REPOSITORY rather than a settings object.
   */
  @JvmField val settings: Lazy<Any> = lazy(ServiceProvider.REPOSITORY)
  @JvmField val triggerSyncStore: Lazy<Any> = lazy(ServiceProvider.TRIGGER_SYNC_STORE)
  @JvmField val triggerEventStore: Lazy<Any> = lazy(ServiceProvider.TRIGGER_EVENT_STORE)
  @JvmField val triggerActionStore: Lazy<Any> = lazy(ServiceProvider.TRIGGER_ACTION_STORE)
  @JvmField val triggerAlarmStore: Lazy<Any> = lazy(ServiceProvider.TRIGGER_ALARM_STORE)
  @JvmField val triggerCacheStore: Lazy<Any> = lazy(ServiceProvider.TRIGGER_CACHE_STORE)
  @JvmField val triggerVisitorStore: Lazy<Any> = lazy(ServiceProvider.VISITOR_INFO_STORE)
  @JvmField val triggerStore: Lazy<Any> = lazy(ServiceProvider.TRIGGERS_STORE)

  @JvmStatic
  fun getSettings(): TriggersRepository {
    // The first call creates the repository, and later calls return that same instance.
    return settings.value as TriggersRepository
  }

  /** The repository, as SwitchRunnable reaches it. */
  @JvmField val repository: Lazy<TriggersRepository> = lazy { getSettings() }

  /** The alarm still to come for [actionType], if one is scheduled. */
  @JvmStatic
  fun findAlarm(actionType: ActionType): TriggerAlarm? = getTriggerAlarm(actionType)

  /** The trigger known for [actionType], from the cache or the preferences. */
  @JvmStatic
  fun findTrigger(actionType: ActionType): Trigger? = getTrigger(actionType, null, null, 4)

  /**
   * A null key stores under "default_trigger_waiting_chat_details", so every caller passing null
   * shares one slot. put replaces earlier details under the same key.
   */
  @JvmStatic
  fun cacheWaitingChatDetails(
    waitingChatDetails: WaitingChatDetails,
    str: String?
  ) {
    (waitingChats.value as ConcurrentHashMap<String, WaitingChatDetails>)
      .put(str ?: "default_trigger_waiting_chat_details", waitingChatDetails)
  }

  /**
   * Reads the stored alarm JSON as EnumMap<ActionType, List<TriggerAlarm>> and then removes its
   * preference key. When no alarm string is stored, nothing is removed.
   */
  @JvmStatic
  fun cancelAllScheduledTriggers() {
    val repository = (triggerStore.value as TriggersStore).repository
    val stores = repository.preferences()
    val preference = stores.getString(PreferenceKey.TriggersAlarmsData, null).data() as String?
    if (preference != null) {
      val type = object : TypeToken<EnumMap<ActionType, List<TriggerAlarm>>>() {}.type
      val map = GsonUtils.fromJson(JsonConfig.gson, preference, type) as EnumMap<*, *>?
      if (map != null) {
        for (entry in map.entries) {
          val list = entry.value as List<*>?
          if (list != null) {
            for (triggerAlarm in list) {
              triggerAlarm as TriggerAlarm
            }
          }
        }
      }
      val prefs = repository.preferences()
      val key = PreferenceKey.TriggersAlarmsData.keyName()
      prefs.remove(key)
    }
  }

  /**
   * Returns the second element of the repository's pair, or null when no pair comes back.
   */
  @JvmStatic
  fun getActionData(actionType: ActionType): String? {
    val store = triggerActionStore.value as TriggerActionStore
    val pair = store.repository.getActionData(actionType).data() as Pair<*, *>?
    return if (pair != null) pair.second as String? else null
  }

  /**
   * Passes null for the repository's other two lookup arguments.
   */
  @JvmStatic
  fun getTriggerAlarm(actionType: ActionType): TriggerAlarm? {
    val store = triggerAlarmStore.value as TriggerAlarmStore
    return store.repository.getAlarm(actionType, null, null).data() as TriggerAlarm?
  }

  // Bit 2 of the mask resets triggerName, bit 4 selects the default data source
  @JvmStatic
  fun getTrigger(actionType: ActionType, triggerName: String?, dataSource: DataSource?, mask: Int): Trigger? {
    var name = triggerName
    var source = dataSource
    if ((mask and 2) != 0) {
      name = null
    }
    if ((mask and 4) != 0) {
      // For example, mask 4, as used by findTrigger, replaces any passed source with
      // CacheAndPreferences.
      source = DataSource.CacheAndPreferences
    }
    val store = triggerEventStore.value as TriggerEventStore
    // With bit 4 clear and a null dataSource, the !! throws a NullPointerException.
    return store.getTrigger(actionType, name, source!!).data() as Trigger?
  }

  /**
   * A null key reads the default slot. The result is null when nothing is stored under the key.
   */
  @JvmStatic
  fun getWaitingChatDetails(str: String?): WaitingChatDetails? {
    return (waitingChats.value as ConcurrentHashMap<String, WaitingChatDetails>)
      .get(str ?: "default_trigger_waiting_chat_details")
  }

  // Bit 0x80 of the mask forces suspendMode to false; without bit 0x200 the extra flag is set
  @JvmStatic
  suspend fun sendTriggerRequest(
    actionType: ActionType,
    visitorInfo: String?,
    visitorId: String?,
    loginId: String?,
    actionData: String?,
    language: String?,
    fetchIfNotFound: Boolean,
    suspendMode: Boolean,
    mask: Int
  ): Any? {
    // Both coroutine callers pass masks (1536, 768) that leave 0x80 clear and set 0x200, so
    // suspendMode passes through and the extra flag is false.
    val resolvedSuspendMode = if ((mask and 0x80) != 0) false else suspendMode
    val extraFlag = (mask and 0x200) == 0
    val store = triggerSyncStore.value as TriggerSyncStore
    // fetchIfNotFound passes through unchanged, while the four other boolean arguments are always
    // false.
    return store.repository.sendTriggerRequest(
      actionType,
      visitorInfo,
      visitorId,
      loginId,
      actionData,
      language,
      fetchIfNotFound,
      resolvedSuspendMode,
      false,
      false,
      extraFlag,
      false
    )
  }

  /**
   * Mask 0x180 has bit 0x80 set, so dispatchAction turns suspendMode off.
   */
  @JvmStatic
  fun notifyAction(actionType: ActionType, language: String?, actionData: String?) {
    dispatchAction(actionType, language, null, actionData, 0x180)
  }

  @JvmStatic
  fun dispatchAction(
    actionType: ActionType,
    language: String?,
    visitorInfo: String?,
    actionData: String?,
    mask: Int
  ): Result<*>? {
    // Apart from bit 0x80, the mask is not passed on, because sendActionCoroutine always uses mask
    // 768.
    val suspendMode = (mask and 0x80) == 0
    // runBlocking holds the calling thread until the request finishes. A result that is not a
    // Result fails the cast.
    return runBlocking(EmptyCoroutineContext) {
      sendActionCoroutine(actionType, visitorInfo, null, null, actionData, language, suspendMode)
    } as Result<*>?
  }

  /**
   * A null key removes the default slot.
   */
  @JvmStatic
  fun removeWaitingChatDetails(str: String?) {
    (waitingChats.value as ConcurrentHashMap<String, WaitingChatDetails>)
      .remove(str ?: "default_trigger_waiting_chat_details")
  }

  /**
   * The encrypted string is forwarded to the repository unchanged.
   */
  @JvmStatic
  fun updateVisitorInfo(actionType: ActionType, encryptedVisitorInfo: String) {
    val store = triggerVisitorStore.value as VisitorInfoStore
    store.repository.updateVisitorInfo(actionType, encryptedVisitorInfo)
  }
}
