package app.brand.forms

import app.result.Result
import com.zoho.livechat.android.modules.common.domain.entities.FormFieldChecks
import repository.BrandRepository
import status.CallStatus
import util.FormCache
import util.FormKeys
import util.isPresent

/**
 *  - Verifies if the stored form for the supplied CallStatus is valid
 */
class FormValidityChecker(private val brandRepository: BrandRepository) {

    fun isFormValid(appStatus: CallStatus, invalidEmail: String?, invalidPhone: String?, isValidEmailAddress: Boolean): Result<Boolean> {
        var isFormValid: Boolean
        val key = FormKeys.keyOf(appStatus)
        // No entry under the key means invalid, but a key mapped to null counts as valid.
        if (FormCache.getInstance().forms?.containsKey(key) == true) {
            val form = FormCache.getInstance().forms?.get(key)
            isFormValid = if (form != null) {
                // && binds tighter than ||, so the phone check matters only when the email check fails.
                FormFieldChecks.emailSatisfied(form, isValidEmailAddress, invalidEmail) || FormFieldChecks.asksPhone(form) && invalidPhone.isPresent()
            } else true
        } else {
            isFormValid = false
        }
        return Result(isFormValid)
    }
}
