package com.zoho.livechat.android.ui.activities.viewmodels

import androidx.lifecycle.ViewModel

import com.zoho.livechat.android.modules.common.domain.entities.Form

class ChatActivityViewModel : ViewModel() {
    /**
     * Built on first use; reading actionHandler creates formStateHolder, pendingAction,
     * formRepository and fallbackValue.
     */
    val fallbackValue by lazy { Values.Fallback() }
    val formRepository by lazy { FormRepository(fallbackValue) }
    val pendingAction by lazy { PendingActionGetterImpl(this) }
    val formStateHolder by lazy { createFormStateHolder(formRepository, this) }
    val actionHandler by lazy { FormActionHandler(formStateHolder, pendingAction, formRepository) }

    /**
     * Null gives null; any other non-Form.Message value throws ClassCastException.
     */
    fun getCurrentFormMessage(): Form.Message? = formStateHolder.pendingMessage.value as Form.Message?
}
