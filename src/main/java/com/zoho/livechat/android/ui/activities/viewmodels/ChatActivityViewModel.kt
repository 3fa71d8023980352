package com.zoho.livechat.android.ui.activities.viewmodels

import androidx.lifecycle.ViewModel
import app.brand.forms.BrandDispatcher
import app.brand.forms.FormProvider
import app.brand.forms.FormStateHolder
import app.brand.forms.PendingMessageProvider
import app.startup2.Dependencies

import com.zoho.livechat.android.modules.common.domain.entities.Form

class ChatActivityViewModel : ViewModel() {
    /**
     * Built on first use; each reads the shared forms repository, fallbackValue.
     */
    val fallbackValue by lazy { Dependencies.brandRepository }
    val formRepository by lazy { FormProvider(fallbackValue) }
    val pendingAction by lazy { PendingMessageProvider(fallbackValue) }
    val formStateHolder by lazy { FormStateHolder(fallbackValue) }
    val actionHandler by lazy { BrandDispatcher(fallbackValue) }

    /**
     * The form question waiting for the visitor's answer; null when none waits.
     */
    fun getCurrentFormMessage(): Form.Message? = pendingAction.getPendingMessage().getOrNull()
}
