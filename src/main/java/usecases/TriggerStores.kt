package usecases

import actions.ActionType
import app.result.Result
import com.zoho.livechat.android.modules.triggers.data.TriggersRepository
import com.zoho.livechat.android.modules.triggers.domain.entities.Trigger

/** Reads and clears the stored trigger data (alarms…) through the repository's preferences. */
class TriggersStore(@JvmField val repository: TriggersRepository)

/** Looks up the scheduled trigger alarms. */
class TriggerAlarmStore(@JvmField val repository: TriggersRepository)

/** Looks up the triggers the visitor's actions set off. */
class TriggerEventStore(@JvmField val repository: TriggersRepository) {
    fun getTrigger(actionType: ActionType, name: String?, source: DataSource): Result<Trigger?> =
        repository.getTrigger(actionType, name, source)
}

/** Reads the data given with each action. */
class TriggerActionStore(@JvmField val repository: TriggersRepository)

/** Reports actions to the server. */
class TriggerSyncStore(@JvmField val repository: TriggersRepository)

/** Reads the triggers cached in this process. */
class TriggerCacheStore(@JvmField val repository: TriggersRepository) {
    fun getCached(actionType: ActionType): Result<Trigger?> = repository.getTrigger(actionType, null, DataSource.Cache)
}

/** Keeps the visitor details sent with the reports. */
class VisitorInfoStore(@JvmField val repository: TriggersRepository)
