package app.brand.forms

import app.result.Result
import com.zoho.livechat.android.modules.common.domain.entities.Form
import repository.BrandRepository
import util.FormCache

/**
 * Handles the following scenarios:
 * - Returns the pending form message
 */
class PendingMessageProvider(private val brandRepository: BrandRepository) {

    /**
     * Null when no message is cached, including after any removeForm call.
     */
    fun getPendingMessage(): Result<Form.Message?> {
        return Result(FormCache.getInstance().pendingMessage)
    }
}
