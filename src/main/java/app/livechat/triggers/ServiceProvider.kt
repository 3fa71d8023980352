/*
 * Builds the trigger module's services on demand. Each instance is a no-argument function whose
 * kind chooses what invoke produces. Kinds 0 to 6 build a new store around the repository returned
 * by TriggerManager.getSettings, and kind 7 builds an empty ConcurrentHashMap. Any other kind
 * returns the process-wide TriggersRepository and creates it at most once. TriggerManager passes
 * the companion's fixed instances to lazy, so each value is built on first use.
 */
package app.livechat.triggers

import com.zoho.livechat.android.modules.triggers.data.TriggersRepository
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda
import provider.ContextProvider
import usecases.TriggerActionStore
import usecases.TriggerAlarmStore
import usecases.TriggerCacheStore
import usecases.TriggerEventStore
import usecases.TriggerSyncStore
import usecases.TriggersStore
import usecases.VisitorInfoStore

/**
 * All companion instances pass an arity of 0, which matches Function0.
 */
class ServiceProvider(arity: Int, val kind: Int) : Lambda<Any>(arity), Function0<Any> {

  override fun invoke(): Any {
    when (kind) {
      0 -> return TriggersStore(TriggerManager.getSettings())
      1 -> return TriggerAlarmStore(TriggerManager.getSettings())
      2 -> return TriggerEventStore(TriggerManager.getSettings())
      3 -> return TriggerActionStore(TriggerManager.getSettings())
      4 -> return TriggerSyncStore(TriggerManager.getSettings())
      5 -> return TriggerCacheStore(TriggerManager.getSettings())
      6 -> return VisitorInfoStore(TriggerManager.getSettings())
      7 -> return ConcurrentHashMap<Any, Any>()
      else -> {
        // The context is looked up before the instance check, so it is fetched even when the
        // repository already exists.
        val application = ContextProvider.getContextOrNull("application")
        val instance = TriggersRepository.instance
        if (instance != null) {
          return instance
        }
        // Reading the instance again under the lock stops two threads that both passed the first
        // check from creating two repositories.
        synchronized(TriggersRepository.lock) {
          TriggersRepository.instance?.let { return it }
          val created = TriggersRepository(application)
          TriggersRepository.instance = created
          return created
        }
      }
    }
  }

  companion object {
    @JvmField val TRIGGERS_STORE = ServiceProvider(0, 0)
    @JvmField val TRIGGER_ALARM_STORE = ServiceProvider(0, 1)
    @JvmField val TRIGGER_EVENT_STORE = ServiceProvider(0, 2)
    @JvmField val TRIGGER_ACTION_STORE = ServiceProvider(0, 3)
    @JvmField val TRIGGER_SYNC_STORE = ServiceProvider(0, 4)
    @JvmField val TRIGGER_CACHE_STORE = ServiceProvider(0, 5)
    @JvmField val VISITOR_INFO_STORE = ServiceProvider(0, 6)
    @JvmField val WAITING_CHATS = ServiceProvider(0, 7)
    @JvmField val REPOSITORY = ServiceProvider(0, 8)
  }
}
