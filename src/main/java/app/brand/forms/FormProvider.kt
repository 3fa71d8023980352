/*
 * Reads the cached form for a call status by the key derived from that status, without calling the
 * repository.
 */
package app.brand.forms

import app.result.Result
import com.zoho.livechat.android.modules.common.domain.entities.Form
import repository.BrandRepository
import status.CallStatus
import util.FormCache
import util.FormKeys

/**
 * - Returns the stored form for the supplied CallStatus
 */
class FormProvider(private val brandRepository: BrandRepository) {

    fun getForm(appStatus: CallStatus): Result<Form?> {
        // The Result holds null when the cached map is null or lacks the key.
        return Result(FormCache.getInstance().forms?.get(FormKeys.keyOf(appStatus)))
    }
}
