/*
 * Fetches the given action types through the repository. When the fetch succeeds, the first flag
 * is set and an application manager exists, it posts a BrandRunnable carrying the second flag to
 * the handler. The fetch result is returned unchanged.
 */
package app.brand.forms

import actions.ChatActionType
import app.result.Result
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.utils.LiveChatUtil
import handlers.HandlerProvider
import repository.BrandRepository

/**
 * Handles the following scenarios:
 * - Fetches the given actions and posts the result on the handler
 */
class BrandDispatcher(private val brandRepository: BrandRepository) {

    suspend fun dispatchBrands(brands: Array<ChatActionType>): Result<Pair<Boolean, Boolean>> {
        val result = brandRepository.fetch(brands.toList())
        if (result.isSuccess) {
            result.getOrNull().let {
                runCatching {
                    // A null success value makes the !! throw. runCatching turns that, or any
                    // failure while posting, into a log entry instead of an exception.
                    val (isNewForm, isSessionExpired) = it!!
                    if (isNewForm) {
                        if (ZohoLiveChat.getApplicationManager() != null) {
                            HandlerProvider.getHandler()?.post(BrandRunnable(isSessionExpired))
                        }
                    }
                }.onFailure {
                    LiveChatUtil.log(it)
                }
            }
        }
        return result
    }
}
