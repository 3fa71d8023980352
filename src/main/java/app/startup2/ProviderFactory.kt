/*
 * Builds app-wide objects on demand, choosing what to build by kind, and each companion constant
 * is a ready factory for one kind. Kinds 0 and 1 return a process-wide instance that is created
 * lazily under its class lock, so every call shares one object. Kinds 2 to 5 and the fallback
 * build a new object on each call. Each of those is wired to Dependencies.conversationSyncManager
 * or Dependencies.brandRepository.
 */
package app.startup2

import app.brand.forms.BrandDispatcher
import app.brand.forms.BrandRepositoryHolder
import app.brand.forms.FormProvider
import app.brand.forms.FormValidityChecker
import app.context.ContextHelper
import app.conversations.data.ConversationRepository
import app.conversations.sync.ConversationSyncManager
import app.session.SessionStore
import kotlin.jvm.internal.Lambda

/**
 * kind picks the product; arity only goes to the Lambda base, and every constant below passes 0.
 */
class ProviderFactory(arity: Int, @JvmField val kind: Int) : Lambda<Any>(arity), () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val application = ContextHelper.requireApplication("application")
                // The null check and the assignment sit in one synchronized block, so two threads
                // racing on first use still create only one SessionStore.
                synchronized(SessionStore.lock) {
                    var store = SessionStore.instance
                    if (store == null) {
                        store = SessionStore(application)
                        SessionStore.instance = store
                    }
                    store
                }
            }
            1 -> {
                val application = ContextHelper.requireApplication("application")
                synchronized(ConversationSyncManager.lock) {
                    var manager = ConversationSyncManager.instance
                    if (manager == null) {
                        manager = ConversationSyncManager(application)
                        ConversationSyncManager.instance = manager
                    }
                    manager
                }
            }
            2 -> ConversationRepository(Dependencies.conversationSyncManager)
            3 -> FormProvider(Dependencies.brandRepository)
            4 -> FormValidityChecker(Dependencies.brandRepository)
            5 -> BrandDispatcher(Dependencies.brandRepository)
            else -> BrandRepositoryHolder(Dependencies.brandRepository)
        }
    }

    companion object {
        @JvmField
        val SESSION_STORE = ProviderFactory(0, 0)

        @JvmField
        val CONVERSATION_SYNC_MANAGER = ProviderFactory(0, 1)

        @JvmField
        val CONVERSATION_REPOSITORY = ProviderFactory(0, 2)

        @JvmField
        val FORM_PROVIDER = ProviderFactory(0, 3)

        @JvmField
        val FORM_VALIDITY_CHECKER = ProviderFactory(0, 4)

        @JvmField
        val BRAND_DISPATCHER = ProviderFactory(0, 5)

        /**
         * Kind 6 has no branch of its own and is served by the else case, as is any kind above 5
         * or below 0.
         */
        @JvmField
        val BRAND_REPOSITORY_HOLDER = ProviderFactory(0, 6)
    }
}
