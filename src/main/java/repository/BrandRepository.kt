package repository

import actions.ChatActionType
import app.livechat.triggers.TriggerManager
import app.preferences.PreferenceKey
import app.result.Result
import app.utils.toAppResult
import channel.ChannelProvider
import chatapi.ChatApiClient
import com.zoho.livechat.android.utils.LiveChatUtil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preferences.PreferencesUtil
import status.CallStatus
import util.FormCache
import util.FormKeys

/**
 * The brand's (the chat channel's) state from the server: whether each module is online, the
 * channel settings and the pre-chat forms.
 */
class BrandRepository private constructor() {

    private val online = ConcurrentHashMap<ChatActionType, Boolean>()
    private val formVersions = ConcurrentHashMap<String, String>()

    /**
     * Asks the server for [modules]' state and caches it. The success value tells whether any
     * module's form changed (first) and whether the server ended the visitor's session (second).
     */
    suspend fun fetch(modules: List<ChatActionType>): Result<Pair<Boolean, Boolean>> = withContext(Dispatchers.IO) {
        val result = runCatching {
            val response = ChatApiClient.chatApi().getAppStatus(
                ChatApiClient.screenName(),
                modules.distinct().joinToString(",") { it.key },
                LiveChatUtil.getAnnonID(),
                LiveChatUtil.getLanguage(),
            )
            val status = ChatApiClient.unwrap(response) ?: throw IllegalStateException("Empty app status")
            status.channel?.let { ChannelProvider.setChannel(it) }
            status.triggers?.let { TriggerManager.getSettings().keepPortalTriggers(it) }
            var newForm = false
            for (moduleStatus in status.modules.orEmpty()) {
                val module = ChatActionType.fromKey(moduleStatus.module) ?: continue
                online[module] = moduleStatus.online
                // the chat's status is also kept as the setting the chat screens read it from
                if (module == ChatActionType.Chat) PreferencesUtil.putBoolean(PreferenceKey.AppChatStatus, moduleStatus.online).apply()
                val key = FormKeys.keyOf(CallStatus.of(module, moduleStatus.online))
                val version = moduleStatus.formVersion ?: moduleStatus.form?.hashCode()?.toString() ?: ""
                if (formVersions.put(key, version) != version) newForm = true
                FormCache.getInstance().put(key, moduleStatus.form)
            }
            newForm to (status.sessionExpired == true)
        }
        result.exceptionOrNull()?.let { LiveChatUtil.log(it) }
        result.toAppResult()
    }

    /** Whether [module] was online at the last fetch; null before any fetch. */
    fun isOnline(module: ChatActionType): Boolean? = online[module]

    /** [module]'s status at the last fetch; null before any fetch. */
    fun getCallStatus(module: ChatActionType): CallStatus? = online[module]?.let { CallStatus.of(module, it) }

    companion object {
        @Volatile
        private var instance: BrandRepository? = null

        @JvmStatic
        fun getInstance(): BrandRepository =
            instance ?: synchronized(this) { instance ?: BrandRepository().also { instance = it } }
    }
}
