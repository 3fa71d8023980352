/*
 * Removes the cached form for a call status. It clears the whole map when the status is null or
 * when the removal leaves the map empty. In every case it drops the pending message.
 */
package app.brand.forms

import repository.BrandRepository
import status.CallStatus
import util.FormCache
import util.FormKeys

internal class FormRemover(private val brandRepository: BrandRepository)  {

    fun removeForm(callStatus: CallStatus?) {
        callStatus?.let {
            val key = FormKeys.keyOf(callStatus)
            FormCache.getInstance().forms?.remove(key)
        }
        if (callStatus != null) {
            if (FormCache.getInstance().forms?.isEmpty() == true) FormCache.getInstance().forms = null
        } else {
            FormCache.getInstance().forms = null
        }
        FormCache.getInstance().pendingMessage = null
    }
}
