package app.startup2

import actions.ChatActionType
import app.brand.forms.BrandDispatcher
import app.conversations.data.ConversationRepository
import app.conversations.sync.ConversationSyncManager
import app.session.SessionStore
import app.result.Result
import repository.BrandRepository

/** The chat SDK's shared repositories and the jobs' entry points to them. */
object Dependencies {

    val brandRepository: BrandRepository
        get() = BrandRepository.getInstance()

    val brandDispatcher: BrandDispatcher by lazy { ProviderFactory.BRAND_DISPATCHER.invoke() as BrandDispatcher }

    val conversationSyncManager: ConversationSyncManager
        get() = ProviderFactory.CONVERSATION_SYNC_MANAGER.invoke() as ConversationSyncManager

    val sessionStore: SessionStore
        get() = ProviderFactory.SESSION_STORE.invoke() as SessionStore

    val conversationRepository: ConversationRepository by lazy {
        ProviderFactory.CONVERSATION_REPOSITORY.invoke() as ConversationRepository
    }

    /** Fetches [modules]' state from the server (none: nothing is fetched). */
    suspend fun syncModules(vararg modules: ChatActionType): Result<Pair<Boolean, Boolean>>? =
        if (modules.isEmpty()) null else brandDispatcher.dispatchBrands(arrayOf(*modules))
}
