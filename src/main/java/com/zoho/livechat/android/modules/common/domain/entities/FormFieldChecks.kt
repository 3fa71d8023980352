package com.zoho.livechat.android.modules.common.domain.entities

import util.isPresent

/** What a pre-chat form asks of the visitor, for checking the answers given. */
object FormFieldChecks {

    private fun asks(form: Form, type: Form.Message.Meta.InputCard.Type): Boolean =
        form.messages.orEmpty().any { it.meta?.inputCard?.type == type }

    /** The form asks for a phone number. */
    @JvmStatic
    fun asksPhone(form: Form): Boolean = asks(form, Form.Message.Meta.InputCard.Type.VisitorPhone)

    /** The form asks for an email address and [email] was given and found valid. */
    @JvmStatic
    fun emailSatisfied(form: Form, isValidEmailAddress: Boolean, email: String?): Boolean =
        asks(form, Form.Message.Meta.InputCard.Type.VisitorEmail) && isValidEmailAddress && email.isPresent()
}
